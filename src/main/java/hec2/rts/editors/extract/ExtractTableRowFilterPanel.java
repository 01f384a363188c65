package hec2.rts.editors.extract;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.WildcardRowFilter;
import rma.util.RMAUtil;

/**
 * A panel to provide controls to filter the table.
 */
public class ExtractTableRowFilterPanel extends JPanel
{
	private JTable _table;
	
	private JPanel _filterPanelsPanel;
	private FilterPanel _firstFilterPanel;

	private JButton _clearBtn;

	private int _lastFilterRow = 0;

	
	/**
	 * Constructor
	 * @param table the table to filter
	 */
	public ExtractTableRowFilterPanel(JTable table)
	{
		super(new GridBagLayout());
		
		// The sorter check runs before anything is built, so a table without a TableRowSorter
		// fails fast with no half-built panel.
		if(!(table.getRowSorter() instanceof TableRowSorter))
		{
			throw new IllegalStateException("Table must have a TableRowSorter");
		}
		
		_table = table;

		buildControls();	
		addListeners();
	}
	
	/**
	 * build the controls
	 */
	private void buildControls()
	{
		
		//filter panel
		Border border = BorderFactory.createTitledBorder("Column Text Filters");

		_filterPanelsPanel = new JPanel(new GridBagLayout());
		JScrollPane scrollPane = new JScrollPane(_filterPanelsPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(border);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 100.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(scrollPane, gbc);
		
		// The first filter panel has no remove button and is never removed, so at least one row of
		// filter controls always exists.
		_firstFilterPanel = new FilterPanel(false);
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_filterPanelsPanel.add(_firstFilterPanel, gbc);
		
		// The filler sits at a very large gridy with vertical weight, which pushes every filter
		// panel to the top of the scroll pane.
		JPanel dummy = new JPanel();
		gbc.gridx = 0; gbc.gridy = 100000;
		gbc.weightx = 0.0; gbc.weighty = 100.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_filterPanelsPanel.add(dummy, gbc);
		
		//button panel
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0; gbc.gridy = 1; gbc.gridwidth = 1;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(buttonPanel, gbc);
		
		_clearBtn = new JButton("Clear Text Filters");
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_clearBtn, gbc);
	}
	
	/**
	 * Add the listeners
	 */
	private void addListeners()
	{
		//clear button listeners
		_clearBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					clearSearchAction();
				}
			}
		);
	}
	
	/**
	 * Respond to the clear button
	 */
	protected void clearSearchAction()
	{
		//remove all filter panels
		int cnt = _filterPanelsPanel.getComponentCount();
		// The loop stops above index 0 so the first filter panel is kept. Walking backwards keeps
		// the indexes of the remaining components valid while removing.
		for(int i=cnt-1; i>0; --i)
		{
			Component c = _filterPanelsPanel.getComponent(i);
			if(c instanceof FilterPanel)
			{
				_filterPanelsPanel.remove(c);
			}
		}
		_filterPanelsPanel.repaint();
		
		//select all and fill in empty string
		_firstFilterPanel.setFilter("", "Any Column");
		
		//set the document changed
		RMAUtil.setParentModified(this);
	}
	
	/**
	 * Apply the filters of all filter panels to the table model's filter
	 */
	public void filterTableAction()
	{
		//search the table
		int cnt = _filterPanelsPanel.getComponentCount();
		List<RowFilter<Object,Object>> filters = new ArrayList<RowFilter<Object,Object>>(cnt);
		for(int i=0; i<cnt; ++i)
		{
			Component c = _filterPanelsPanel.getComponent(i);
			if(c instanceof FilterPanel)
			{
				FilterPanel fp = (FilterPanel)c;
				String txt = fp.getSearchText();
				int col = fp.getSearchColumn();
				// Empty search text adds no filter, so an all-empty panel list passes an empty
				// list to andFilter.
				if(txt.length() > 0)
				{
					MyWildcardRowFilter f = new MyWildcardRowFilter(txt, col);
					filters.add(f);
				}
			}
		}
		// The table model must be a MasterListingTableModel; any other model throws
		// ClassCastException here.
		MasterListingTableModel model = (MasterListingTableModel)_table.getModel();
		ExtractDuplicateFilter filter = model.getFilter();
		filter.andFilter(filters);
	}
	
	/**
	 * Remove the given filter panel.
	 * @param panel
	 */
	protected void removeFilterPanel(FilterPanel panel)
	{
		_filterPanelsPanel.remove(panel);
		
		//set the document changed
		RMAUtil.setParentModified(this);
		
		//repaint
		Window w = SwingUtilities.windowForComponent(this);
		w.invalidate();
		w.validate();
		w.repaint();
	}
	
	/**
	 * Add a new filter panel at the end of the list.
	 * @param panel
	 */
	protected void addFilterPanel(FilterPanel panel)
	{
		// The panel argument is ignored; a new removable panel is always appended at the end.
		FilterPanel newpanel = new FilterPanel(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Each added panel takes the next unused row after the last one handed out, which stays
		// below the filler's row.
		gbc.gridy = ++_lastFilterRow;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;			
		_filterPanelsPanel.add(newpanel, gbc);
		
		//set the document changed
		RMAUtil.setParentModified(this);
		
		//repaint
		Window w = SwingUtilities.windowForComponent(this);
		w.invalidate();
		w.validate();
		w.repaint();
	}
	
	
	/**
	 * A filter panel
	 */
	private class FilterPanel extends JPanel
	{
		private RmaJTextField _searchTxtFld;
		private RmaJComboBox _columnsCombo;
		private JButton _addButton;
		private JButton _removeButton;
		/**
		 * Constructor
		 * @param addRemoveButtons
		 */
		FilterPanel(boolean addRemoveButtons)
		{
			super(new GridBagLayout());
			
			//build the controls
			buildControls(addRemoveButtons);
			
			//fill the form with current filter
			fillForm(null);
			
			//add listeners
			addListeners();
		}
		
		/**
		 * Get the selected search column
		 * @return -1 if search all, otherwise a selected table column
		 */
		public int getSearchColumn()
		{
			int idx = _columnsCombo.getSelectedIndex();
			// The last combo entry is "Any Column", which is reported as -1, the column value used
			// for a search across all columns.
			if(idx == _columnsCombo.getItemCount()-1)
			{
				return -1;
			}
			return _table.convertColumnIndexToModel(idx);
		}
		
		public String getSearchColumnText()
		{
			String item = (String)_columnsCombo.getSelectedItem();
			if(item==null)
			{
				return "";
			}
			else
			{
				return item;
			}
		}
		
		/**
		 * Get the search text
		 */
		public String getSearchText()
		{
			return _searchTxtFld.getText();
		}
		
		/**
		 * Build Controls
		 */
		protected void buildControls(boolean addRemoveButtons)
		{
			//text label
			JLabel txtLabel = new JLabel("Filter For:");
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;			
			add(txtLabel, gbc);
			
			//search text field
			_searchTxtFld = new RmaJTextField();
			_searchTxtFld.setToolTipText(
				"<html>The case insensitive text to search the table for.<br>To " +
				"perform a 'starts with' search add a '*' to the end.</html>");
			_searchTxtFld.setColumns(10);
			gbc.gridx = 1; gbc.gridy = 0;
			gbc.weightx = 1.0; gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;			
			add(_searchTxtFld, gbc);
			
			//in label
			JLabel inLabel = new JLabel("in");
			gbc.gridx = 3; gbc.gridy = 0;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;			
			add(inLabel, gbc);
			
			//columns combo box
			_columnsCombo = new RmaJComboBox();
			_columnsCombo.setModifiable(true);
			gbc.gridx = 4; gbc.gridy = 0;
			gbc.weightx = 1.0; gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;			
			add(_columnsCombo, gbc);
			
			//add button
			_addButton = new JButton("+");
			_addButton.setToolTipText("Add another search criteria");
			gbc.gridx = 5; gbc.gridy = 0;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;	
			if(!addRemoveButtons)
			{
				// Without a remove button, the right inset widens by the add button's width plus
				// 12 so that this row lines up with rows that show both buttons.
				gbc.insets = RmaInsets.insets(5,5,0,_addButton.getPreferredSize().width+12);
			}
			else
			{
				gbc.insets = RmaInsets.INSETS5505;
			}
			add(_addButton, gbc);
			
			//remove button
			_removeButton = new JButton("-");
			_removeButton.setToolTipText("Remove search criteria");
			gbc.gridx = 6; gbc.gridy = 0;
			gbc.weightx = 0.0; gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;			
			if(addRemoveButtons)
			{
				add(_removeButton, gbc);
			}
		}
		
		/**
		 * Fill the form
		 */
		@SuppressWarnings({"rawtypes", "unchecked"})
		public void fillForm(RowFilter rowFilter)
		{
			TableColumnModel tcm = _table.getColumnModel();
			int colNum = tcm.getColumnCount();

			RmaListModel model = new RmaListModel(false);

			for (int i = 0; i < colNum; i++)
			{
				// The combo items follow the column model's view order, one per column, with "Any
				// Column" appended last.
				model.addElement( tcm.getColumn(i).getHeaderValue().toString());
			}
			model.addElement("Any Column");
			_columnsCombo.setModel(model);
			
			if(rowFilter != null && rowFilter instanceof MyWildcardRowFilter)
			{
				MyWildcardRowFilter wildcardFilter = (MyWildcardRowFilter)rowFilter;
				// The stored column index is a model index and is converted to its view position
				// for the combo.
				int viewCol = wildcardFilter._col > -1 ? _table.convertColumnIndexToView(wildcardFilter._col) : -1;
				if(viewCol > -1)
				{
					_columnsCombo.setSelectedIndex(viewCol);
				}
				else
				{
					_columnsCombo.setSelectedIndex(model.getSize()-1);
				}
				_searchTxtFld.setText(wildcardFilter._filter);
			}
			else
			{
				_columnsCombo.setSelectedIndex(model.getSize()-1);
			}
		}
		
		/**
		 * Add listeners
		 */
		protected void addListeners()
		{
			//add button listener
			_addButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						addFilterPanel(FilterPanel.this);
					}
				}
			);
			
			//remove button listener
			_removeButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						removeFilterPanel(FilterPanel.this);
					}
				}
			);	
		}
		
		/**
		 * set the values of the filter
		 * @param filter text
		 * @param selection value text
		 */
		public void setFilter(String filter, String selection)
		{
			_searchTxtFld.setText(filter);
			_columnsCombo.setSelectedItem(selection);
		}
	}
	
	/**
	 * Remove all panels after the first
	 */
	public void removeSubsequentFilters()
	{
		int cnt = _filterPanelsPanel.getComponentCount();
		if(cnt > 1)
		{
			// The loop stops above index 1, so it leaves index 0 and index 1 in place. Every
			// component visited is cast to FilterPanel, so the filler must not fall in that range.
			for(int i=cnt-1; i>1; --i)
			{
				removeFilterPanel((FilterPanel)_filterPanelsPanel.getComponent(i));
			}
		}
	}
	
	/**
	 * Set the filter value on starting the table filter
	 * 
	 * -filters are set as single filter panel.
	 * @param filter
	 * @param selection
	 */
	public void setFilter(String filter, String selection)
	{
		removeSubsequentFilters();
		_firstFilterPanel.setFilter(filter, selection);
		// The filter is applied to the model right away, not just shown in the form.
		filterTableAction();
	}
	
	/**
	 * return Created filter's string to be stored i.e. text in columns 	 
	 *  .....................
	 *  filter_text1 in column1
	 *  .....................
	 * @return
	 */
	public String getFilter()
	{
		StringBuffer buf = new StringBuffer();
			
		//collect the filter text
		int cnt = _filterPanelsPanel.getComponentCount();
		for(int i=0; i<cnt; ++i)
		{
			Component c = _filterPanelsPanel.getComponent(i);
			if(c instanceof FilterPanel)
			{
				FilterPanel fp = (FilterPanel)c;
				String txt = fp.getSearchText();
				// The getSearchColumn call's result is not used; only the column text is written.
				fp.getSearchColumn();
				if(txt.length() > 0)
				{
					// The newline check uses the component index, so a separator is added before
					// every non-empty row after the first component, even when earlier rows were
					// empty.
					if(i>0)
					{
						buf.append("\n");
					}
					
					buf.append(txt);
					buf.append(" in ");
					buf.append(fp.getSearchColumnText());
				}
			}
		}

		return buf.toString();
	}
	
	/**
	 * Fill in the values from a stored filter
	 */
	public void fillForm(ExtractDuplicateFilter filter)
	{
		clearSearchAction(); //remove any existing
		// The window is packed while only one filter row remains, before extra rows are added.
		SwingUtilities.windowForComponent(this).pack(); //pack the window before adding filters
		
		//create the appropriate filter panels for each filter
		int nCount = filter.getFilterCount();
		// This loop starts at 1 because the kept first panel takes filter 0; a count of 0 or 1
		// adds no panels.
		for(int i=1; i <nCount; ++i)
		{
			addFilterPanel(new FilterPanel(true));
		}
				
		//fill in the filter values into the panel
		int cnt = _filterPanelsPanel.getComponentCount();
		int iFilter = 0;
		for(int i=0; i<cnt; ++i)
		{
			Component c = _filterPanelsPanel.getComponent(i);
			if(c instanceof FilterPanel)
			{
				// Filters are taken in component order, so filter n goes to the nth FilterPanel.
				RowFilter rowFilter = filter.getFilter(iFilter++);
				((FilterPanel)c).fillForm(rowFilter);
			}
		}
	}
	
	
	/**
	 * Convert a filter into a string
	 * @param filter
	 * @param model
	 * @return
	 */
	public static String getFilterString(RowFilter filter,MasterListingTableModel model)
	{
		StringBuilder buf = new StringBuilder();
		if(filter instanceof  MyWildcardRowFilter)
		{
			buf.append(((MyWildcardRowFilter)filter)._filter);
			buf.append(" in ");
			if(((MyWildcardRowFilter)filter)._col > -1)
			{
				buf.append(model.getColumnName(((MyWildcardRowFilter)filter)._col));
			}
			else
			{
				buf.append("Any Column");
			}
		}
		return buf.toString();
	}
	/**
	 * Private class to expose the text values of this class
	 */
		private class MyWildcardRowFilter extends WildcardRowFilter
		{
			public String _filter;
			public int _col;
			
			MyWildcardRowFilter(String filter, int col)
			{
				super(filter, col);
				
				_filter = filter;
				_col = col;
				
			}
		}

}
