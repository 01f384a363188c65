/*
 * Shows an editable table of user-defined empirical uncertainty standard deviations, with one
 * column per duration, and OK and Cancel buttons that close the parent window. fill must be called
 * before the panel is used. It keeps a copy of the uncertainty data and installs a table model
 * whose row inserts and deletes edit the uncertainty object returned by the data owner. It then
 * builds a grouped header over the duration columns. After the window closes, callers can read
 * wasOKButtonClicked and isModified to decide what to do with the edits.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.UserDefinedEmpiricalUncertaintyData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

public class EmpiricalUserDefinedSdTablePanel extends EnabledJPanel
{
	private RmaJTable _uncertUSRTable;
	private JScrollPane _uncertaintyTableScrollPane;
	private JButton okButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.OK").getText());
	private JButton cancelButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.Cancel").getText());

	private RmaJLabel _empiricalBoostrapConstraintLabel = new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SlopeConstraint").getText());
	private RmaJLabel _empiricalUserDefLabel = new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.UserDefTable").getText());
	/**
	 * Object rewritten by the inner table model's row insert and delete methods. It is taken from
	 * the data owner in fill.
	 */
	private UserDefinedEmpiricalUncertaintyData userDefinedEmpiricalUncertaintyData;
	/**
	 * Copy made in fill before any edit, so it holds the uncertainty values from when the panel
	 * was filled.
	 */
	private UserDefinedEmpiricalUncertaintyData originalUserDefinedEmpiricalUncertaintyData;

	private HsHydroArtData _data;
	/**
	 * Window that both buttons close by sending it a WINDOW_CLOSING event.
	 */
	private final Window _parent;
	/**
	 * Set only by the OK button, so closing through Cancel or the window frame leaves it false.
	 */
	private boolean okButtonClicked = false;
	
	EmpiricalUserDefinedSdTablePanel(Window parent)
	{
		_parent = parent;
		buildControls();
	}
	
	private void buildControls()
	{
		setLayout(new GridBagLayout());

		//Uncertainty table showing five rows
		_uncertUSRTable = new HsJTable(this)
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// Asks for a viewport five rows high and 150 wide. For example, a row height of 16
				// gives an 80 pixel high viewport.
				return new Dimension(150, 5 * getRowHeight());
			}
		};
		_uncertaintyTableScrollPane = new JScrollPane(_uncertUSRTable);
		
		// On every resize of the panel, each column's preferred width is set to the same value,
		// 10.
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				TableColumnModel jTableColumnModel = _uncertUSRTable.getColumnModel();

				int cantCols = jTableColumnModel.getColumnCount();

				for(int i = 0; i < cantCols; i++)
				{
					TableColumn column = jTableColumnModel.getColumn(i);
					int pWidth = 10;

					column.setPreferredWidth(pWidth);
				}
			}
		});
		
		// One constraints object is reused for every component, so each block sets every field
		// that component relies on before add.
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.insets = RmaInsets.INSETS5505;

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;

		// The table spans columns 1 to 2 and rows 0 to 1 with full weights, so it takes any extra
		// space.
		add(_uncertaintyTableScrollPane, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		
		add(_empiricalUserDefLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		
		add(_empiricalUserDefLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		
		add(_empiricalUserDefLabel, gbc);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		// OK sits in column 1 with weightx 1 and a southeast anchor, which pushes it right against
		// Cancel in column 2.
		add(okButton, gbc);
		okButton.addActionListener(e -> {
			// Commits any cell still being edited before closing, so the last typed value reaches
			// the model.
			_uncertUSRTable.commitEdit(true);
			okButtonClicked = true;
			// Dispatching WINDOW_CLOSING makes the parent's window listeners run their usual close
			// handling.
			_parent.dispatchEvent(new WindowEvent(_parent, WindowEvent.WINDOW_CLOSING));
		});

		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		add(cancelButton, gbc);
		cancelButton.addActionListener(e -> _parent.dispatchEvent(new WindowEvent(_parent, WindowEvent.WINDOW_CLOSING)));

	}
	
	boolean isModified(){
		return _uncertUSRTable.isModified();
	}

	void fill(HsHydroArtData data)
	{
		// This is not the data. This is the owner of the data.
		_data = data;
		// The copy is taken before the model is bound, so it reflects the values from before this
		// edit session.
		originalUserDefinedEmpiricalUncertaintyData = new UserDefinedEmpiricalUncertaintyData(data.getUserDefinedEmpiricalUncertainty());
		userDefinedEmpiricalUncertaintyData = data.getUserDefinedEmpiricalUncertainty();

		MonotonicCellRenderer renderer = new MonotonicCellRenderer(data,true);

		UncertaintyTableModel tableModel = new UncertaintyTableModel();
		_uncertUSRTable.setModel(tableModel);
		tableModel.fireTableStructureChanged();

		// Renderers are attached after the model is set, because firing a structure change makes a
		// standard JTable rebuild its columns, which would drop renderers set earlier.
		for (int i = 0; i < _uncertUSRTable.getColumnCount(); i++)
		{
			_uncertUSRTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		
		// Runs last because it groups columns from the rebuilt column model and reads the _data
		// set at the top of this method.
		buildGroupHeader();
	}
	
	private void buildGroupHeader()
	{
		//Build header as required
		_uncertUSRTable.setTableHeader(new GroupableTableHeader(_uncertUSRTable.getColumnModel()));
		_uncertUSRTable.setMlHeaderRenderer();
		
		//Build the Groups
		TableColumnModel cm = _uncertUSRTable.getColumnModel();
		ColumnGroup precipGroup;
		
		// The group title changes with the distribution type, using a log standard deviation label
		// when the distribution is not linear.
		if(!_data.isLinearDistribution())
			precipGroup = new ColumnGroup(HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertStDvLog").getText());
		else
			precipGroup = new ColumnGroup(HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertStDv").getText());
					
		// Groups columns 1 through N for N durations and leaves column 0 outside the group. For
		// example, 3 durations group columns 1, 2 and 3. The column model needs at least N+1
		// columns, or getColumn throws.
		for(int i = 0; i < _data.getDurations().size(); i++)
		{
			precipGroup.add(cm.getColumn(i + 1));
		}
		GroupableTableHeader header = (GroupableTableHeader)_uncertUSRTable.getTableHeader();
		header.addColumnGroup(precipGroup);	
	}

	/**
	 * Row inserts and deletes edit the exceedance array and each duration's standard deviation
	 * array in userDefinedEmpiricalUncertaintyData. Each then fires a data change so the table
	 * redraws.
	 */
	private class UncertaintyTableModel extends EmpiricalTableModel
	{

		public UncertaintyTableModel()
		{
			super(_data, true);
		}

		@Override
		public void deleteRow(int index)
		{
			if (userDefinedEmpiricalUncertaintyData == null)
			{
				return;
			}

			double[] origExcArray = userDefinedEmpiricalUncertaintyData.getUncertExcdArray();

			// The exceedance array is shortened only when the index falls inside it.
			if(index < origExcArray.length)
			{
				userDefinedEmpiricalUncertaintyData.setUncertExcdArray(deleteRowFromArray(origExcArray, index));
			}

			for(HsDuration d : userDefinedEmpiricalUncertaintyData.getDurations())
			{
				// Every duration's standard deviation array loses the same row, gated by the
				// largest uncertainty table row count.
				if(index < userDefinedEmpiricalUncertaintyData.getLargestUncertaintyTableRowCount())
				{
					double[] origStDevArray = userDefinedEmpiricalUncertaintyData.getUncertStandardDeviationArray(d);
					userDefinedEmpiricalUncertaintyData.setUncertSDevArray(d, deleteRowFromArray(origStDevArray, index));
				}
			}
			fireTableDataChanged();
		}

		@Override
		public void insertRows(int startRow, int cnt, Vector rowData)
		{
			if (userDefinedEmpiricalUncertaintyData == null)
			{
				return;
			}

			// Each array is handled by its own length. Inside the array, cnt empty rows are
			// inserted at startRow. Past its end, values are appended.
			int excProbLength = userDefinedEmpiricalUncertaintyData.getUncertExcdArray().length;
			int extraRowsToAdd;

			if(startRow < excProbLength)
			{
				userDefinedEmpiricalUncertaintyData.setUncertExcdArray(
						insertEmptyRowsIntoArray(userDefinedEmpiricalUncertaintyData.getUncertExcdArray(), startRow, cnt));
			}
			else
			{
				// For example, length 4, startRow 6 and cnt 2 give 6 - 4 + 2 = 4 extra values.
				// That brings the length from 4 to 8, so rows 6 and 7 exist.
				extraRowsToAdd = startRow - excProbLength + cnt;
				userDefinedEmpiricalUncertaintyData.setUncertExcdArray(
						addEmptyValuesToEndOfArray(userDefinedEmpiricalUncertaintyData.getUncertExcdArray(), extraRowsToAdd));
			}

			for(HsDuration d : userDefinedEmpiricalUncertaintyData.getDurations())
			{
				// A duration may not have a standard deviation array yet
				if(userDefinedEmpiricalUncertaintyData.getUncertStandardDeviationArray(d) == null)
				{
					continue;
				}
				int valueLength = userDefinedEmpiricalUncertaintyData.getUncertStandardDeviationArray(d).length;

				if(startRow < valueLength)
				{
					userDefinedEmpiricalUncertaintyData.setUncertSDevArray(d,
							insertEmptyRowsIntoArray(
									userDefinedEmpiricalUncertaintyData.getUncertStandardDeviationArray(d),
									startRow, cnt));
				}
				else
				{
					extraRowsToAdd = startRow - valueLength + cnt;
					userDefinedEmpiricalUncertaintyData.setUncertSDevArray(d,
							addEmptyValuesToEndOfArray(
									userDefinedEmpiricalUncertaintyData.getUncertStandardDeviationArray(d), extraRowsToAdd));
				}

			}
			// One data change is fired after all arrays are updated, so the table redraws once.
			fireTableDataChanged();


		}
	}

	public boolean wasOKButtonClicked()
	{
		return okButtonClicked;
	}

}
