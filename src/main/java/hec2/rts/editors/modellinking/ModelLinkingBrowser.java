/*
 * Lets the user pick a source data location, from one chosen source model, for the destination
 * location being edited in the model linking editor, and hands that choice to the editor's
 * ModelLinkingPanel. fillForm loads the destination and the list of source models. Choosing a
 * model in the combo runs srcModelComboSelected, which asks the panel for candidate locations,
 * reshapes them to suit the destination's kind and rebuilds the tree-table through fillTable. The
 * Set button or a double click passes the selected row to the panel and moves the panel's
 * selection one row down. For filtering, FilteredTreeTable remembers the unfiltered model and
 * swaps in a TellapicModelFilter, which moves matching nodes of that same tree under its own root
 * and moves them back in restoreFamily before the full tree is shown again.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.Browser;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.FileDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.ui.PluginComboBoxIconCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.RmaJXTreeTable;
import rma.swing.list.RmaListModel;

/**
 * Bound for its whole life to the ModelLinkingEditor passed in; each fillForm call points it at a
 * new destination and source list.
 */
public class ModelLinkingBrowser
extends RmaJDialog
{
	private JLabel				_destNameLabel;
	private JLabel				_destParamLabel;
	private RmaJComboBox		_srcModelCombo;
	private FilteredTreeTable	_srcLocationTable;
	private ButtonCmdPanel		_cmdPanel;
	private	ModelLinkingEditor	_modelLinkingEditor;
	/**
	 * Column names for the location table; FilteredTreeTable also hands them to every filter
	 * model, since a filter model is built on a new root without them.
	 */
	private	List<String> 		_headers;
	private JCheckBox			_showAllCheck;
	private JButton				_setButton;
	/**
	 * The destination set by fillForm; srcModelComboSelected uses it both as a query argument and
	 * to decide whether groups or plain locations are listed.
	 */
	private DataLocation		_dataLocation;
	private JLabel				_numLocationsLabel;
	private JButton				_filterButton;
	/**
	 * Created on first use and then reused, so its text field keeps what was last typed.
	 */
	private FilterLocationsDlg	_filterDlg;
	private DataLocationPropertiesDialog _propDlg;


	/**
	 * buildControls must run before addListeners, which attaches to the controls it creates. pack
	 * comes before setSizeAndLocation so the packed size is in place before stored values are
	 * applied, and the final tableSelectedAction disables Set while nothing is selected.
	 */
	public ModelLinkingBrowser(ModelLinkingEditor parent)
	{
		super(parent, false);
		_modelLinkingEditor = parent;
		buildControls();
		addListeners();
		pack();
		setSizeAndLocation();
		tableSelectedAction();
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		// set the title.
		String title = RtsI18n.getI18n("ModelLinkingBrowser.Title").getText();
		setTitle(title);

		JLabel label = RtsI18n.getI18n("ModelLinkingBrowser.Label.DestName").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_destNameLabel = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_destNameLabel, gbc);
		
		label = RtsI18n.getI18n("ModelLinkingBrowser.Label.DestParameter").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_destParamLabel = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_destParamLabel, gbc);
		
		label = RtsI18n.getI18n("ModelLinkingBrowser.Label.SrcModel").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_srcModelCombo = new RmaJComboBox();
		_srcModelCombo.setRenderer(new PluginComboBoxIconCellRenderer());
		label.setLabelFor(_srcModelCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_srcModelCombo, gbc);

		_headers = Arrays.asList(
				RtsI18n.getI18n("ModelLinkingBrowser.Table.Location").getText(),
				RtsI18n.getI18n("ModelLinkingBrowser.Table.Parameter").getText()
				);
		// We need to create the extended version of JXTreeTable to allow for ToolTips
		_srcLocationTable = new FilteredTreeTable()
				{
					// Column 0 holds the location itself, so its tooltip is the file name for a
					// FileDataLocation or the DSS path for another DataLocation; a point outside
					// any row gets null and every other cell gets the plain table tooltip.
					public String getToolTipText(MouseEvent e)
					{
						int row = rowAtPoint(e.getPoint());
						if ( row < 0) return null;
						int col = columnAtPoint(e.getPoint());
						if ( col == 0 ) {
							Object obj = getValueAt(row, 0);
							// Tested before DataLocation so that a value that is both shows its
							// file name rather than its DSS path.
							if ( obj instanceof FileDataLocation ) {
								FileDataLocation fdl = (FileDataLocation)obj;
								String fname = fdl.getFilename();
								return fname;
							}
							else if ( obj instanceof DataLocation ) {
								DataLocation dl = (DataLocation)obj;
								String dssPath = dl.getDssPath();
								return dssPath;
							}
						}
						// The no-argument form is called, so the mouse position plays no part in
						// the fallback text.
						return super.getToolTipText();
					}
	    		};
		_filterButton = new JButton(RmaImage.getImageIcon("Images/Search.gif"));
		_filterButton.setToolTipText("Filter Table");
		_srcLocationTable.getScrollPane().setCorner(JScrollPane.UPPER_RIGHT_CORNER, _filterButton);
		// A JScrollPane shows its upper-right corner only while the column header and the vertical
		// scroll bar are both present, so keeping the bar always on keeps the filter button
		// reachable even when every row fits.
		_srcLocationTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		// One row at a time: setLocationInMLE and tableSelectedAction each read a single selected
		// row.
		_srcLocationTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_srcLocationTable.setCellSelectionEnabled(false);
		_srcLocationTable.setRowSelectionAllowed(true);
        _srcLocationTable.setHighlighters(new Highlighter[]{new OddRowHighlighter(ModelLinkingTable._background)});
		
		// this makes the table grow with the dialog
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_srcLocationTable.getScrollPane(), gbc);
		
		_showAllCheck = RtsI18n.getI18n("ModelLinkingBrowser.CheckBox.ShowAll").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_showAllCheck, gbc);
		
		label = new JLabel("Number of Locations:");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_numLocationsLabel = new JLabel("");
		_numLocationsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_numLocationsLabel, gbc);

		// The command panel at the bottom holds the Set and Close buttons
		_cmdPanel = new ButtonCmdPanel(264);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel,gbc);
		
		// Taken from the panel by the same id the command listener routes to setLocationInMLE;
		// tableSelectedAction enables it only while a row is selected.
		_setButton = _cmdPanel.getButton(8);
		_setButton.setText(RtsI18n.getI18n("ModelLinkingBrowser.Button.Set").getText());
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// The event id names the button pressed; any id other than the two handled here is
				// ignored.
				switch (e.getID())
				{
				case 8:
					setLocationInMLE();
					break;
				case 256:
					setVisible(false);
					break;
				}
			}
		});

		_srcModelCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
    			// Only use altered choice values, so ignore deselection
    			if ( ItemEvent.DESELECTED == e.getStateChange() )
    				return;
    			// Each new selection rebuilds the table from scratch for that model.
    			srcModelComboSelected();
			}
		});
		
		_filterButton.addActionListener(e -> filterTableAction());
		
		_srcLocationTable.getSelectionModel().addListSelectionListener(e -> tableSelectedAction());
		
		_srcLocationTable.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) 
			{
				// Scans from the top each time and stops at the first row whose column-0 text
				// starts with the typed character, ignoring case; typing b twice therefore lands
				// on the same row, not on the next b entry.
				for(int i = 0; i < _srcLocationTable.getRowCount(); i++)
				{
					String keyString = String.valueOf(e.getKeyChar());
					String location = _srcLocationTable.getValueAt(i, 0).toString();
					// Only the first character is compared, and every row's column-0 text must be
					// non-empty for charAt(0) to succeed.
					String matching = String.valueOf(location.charAt(0));

					if(keyString.equalsIgnoreCase(matching))
					{
						_srcLocationTable.setRowSelectionInterval(i, i);
						// The match may lie far below the visible part, so it is scrolled into
						// view.
						_srcLocationTable.scrollRectToVisible(_srcLocationTable.getCellRect(i, 0, true));
						break;
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {}
		});

		_showAllCheck.addActionListener(ae -> showAllCheckAction());
		
		_srcLocationTable.addMouseListener(new MouseAdapter()
			{
                public void mouseClicked(MouseEvent e)
                {
                    // A double click acts like Set; the first press of it has already selected the
                    // row that setLocationInMLE reads.
                    if ( e.getClickCount() == 2 )
                    {	// handle double click
                    	setLocationInMLE();
                    }
                    return;
                }
                public void mouseReleased(MouseEvent e)
                {
                    // Checked on release and by both tests because platforms differ on which mouse
                    // event is the popup trigger.
                    if ( SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger() )
                    {	// handle right click
                    	displayTablePopupMenu(e.getPoint());
                    }
                    
                }
            }
        );
	}

	protected void displayTablePopupMenu(Point p)
	{
		int row = _srcLocationTable.rowAtPoint(p);
		int col = _srcLocationTable.columnAtPoint(p);
		// A click below the last row or past the last column gives -1, and no menu is shown.
		if ( row < 0 || col < 0 )
			return;
		
		JPopupMenu popup = new JPopupMenu();
		
		JMenuItem detailsMenu = RtsI18n.getI18n("ModelLinkingBrowser.Menu.Properties").createMenuItem();
		// The row is captured when the menu opens and is a view index.
		detailsMenu.addActionListener(e -> displayDetails(row));
			
		popup.add(detailsMenu);
		
		popup.show(_srcLocationTable, (int) p.getX(), (int) p.getY());
	}
	
	private void displayDetails(int row)
	{
		// The column-0 value must be a DataLocation, otherwise this cast throws
		// ClassCastException.
		DataLocation dl = (DataLocation)_srcLocationTable.getValueAt(row, 0);
		// One properties dialog is built on first use and refilled on each later request.
		if ( _propDlg == null )
			_propDlg = new DataLocationPropertiesDialog(this);
		// Only the location is supplied; both other arguments are null.
		_propDlg.fillForm(dl, null, null);
		_propDlg.setVisible(true);
	}

	private void filterTableAction()
	{
		// The filter dialog is bound to this table when first created and reused afterwards.
		if ( _filterDlg == null )
			_filterDlg = new FilterLocationsDlg(this, _srcLocationTable);
		_filterDlg.setVisible(true);
	}
	
	protected void updateNumberRowsLabel()
	{
		// getRowCount on a tree-table counts the rows currently displayed, so children of a
		// collapsed node are not included.
		_numLocationsLabel.setText(String.valueOf(_srcLocationTable.getRowCount()));
	}

	protected void showAllCheckAction()
	{
		// Toggling the box flips the filterByParam flag that srcModelComboSelected passes on, so
		// the table is rebuilt for the same model.
		srcModelComboSelected();
		updateNumberRowsLabel();
	}

	protected void tableSelectedAction()
	{
		int row = _srcLocationTable.getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, which keeps Set disabled.
		_setButton.setEnabled(row != -1);
	}
	
	protected void setLocationInMLE()
	{
		int row = _srcLocationTable.getSelectedRow();
		// With nothing selected, as in an empty table, nothing is assigned.
		if ( row == -1 )
			return;
		int modelRow = _srcLocationTable.convertRowIndexToModel(row);
		
		// The combo must hold a MatchedProgramOrderItem here; the panel receives it together with
		// the location.
		MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)_srcModelCombo.getSelectedItem();
		DataLocation dl = (DataLocation)_srcLocationTable.getValueAt(modelRow, 0);
		
		ModelLinkingPanel modelLinkingPanel = _modelLinkingEditor.getModelLinkingPanel();
		modelLinkingPanel.setDataLocationForSelection(mpoi, dl);
		// Moves the panel's selection one row down after each assignment.
		modelLinkingPanel.setSelectedRow(modelLinkingPanel.getSelectedRow() + 1);
	}

	/**
	 * Triggers when the selected model in the ComboBox has changed.
	 * 
	 * Fills the table with DatLocs from this MatchedProgramOrderItem
	 * with the _showAllCheckbox
	 * 
	 */
	protected void srcModelComboSelected()
	{
		Object selectedSrcModel = _srcModelCombo.getSelectedItem();
		// Anything else in the combo, including no selection at all, fills the table with null.
		if ( selectedSrcModel instanceof MatchedProgramOrderItem )
		{
			MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedSrcModel;
		
			// Ticking Show All turns parameter filtering off. The list that comes back must be
			// modifiable and hold at least one entry, since its last entry is removed below and
			// remove(size()-1) on an empty list throws IndexOutOfBoundsException.
			boolean filterByParam = !_showAllCheck.isSelected();
	
			// Get all DLs
			List<DataLocation> dataLocs = _modelLinkingEditor.getModelLinkingPanel().getDataLocations(
														mpoi.mAlt, _dataLocation, filterByParam);

			// remove the last dataLocation
			dataLocs.remove(dataLocs.size()-1);

			Iterator<DataLocation> iter = dataLocs.iterator();
			// A group destination is offered only groups; for example [A, G1, B, G2] becomes [G1,
			// G2].
			if (_dataLocation instanceof DataLocationGroup)
			{
				// keep only DataLocationGroups, filter all other types of DataLocations
				while (iter.hasNext())
				{
					if (!(iter.next() instanceof DataLocationGroup))
						iter.remove();
				}
			}
			else
			{
				// remove DataLocationGroups from the list, add all of their children
				//  to the list instead
				List<DataLocation> groupChildDls = new ArrayList<DataLocation>();
				// Children are gathered in a separate list because adding to dataLocs while this
				// iterator is live would make the next call to next throw
				// ConcurrentModificationException.
				while (iter.hasNext())
				{
					DataLocation dl = iter.next();
					if (dl instanceof DataLocationGroup)
					{
						iter.remove();
						DataLocationGroup dlg = (DataLocationGroup) dl;
						// Only one level is flattened: a child that is itself a group stays a
						// group entry.
						groupChildDls.addAll(dlg.getDataLocations());
					}
				}
				// Children go to the end, after every plain location, so [A, G{B, C}, D] becomes
				// [A, D, B, C].
				dataLocs.addAll(groupChildDls);
			}

			fillTable(dataLocs);
		}
		else
			fillTable(null);
	}

	protected void fillTable(List<DataLocation> dataLocs)
	{
		// A new root and model are built on every fill; installing it replaces whatever the table
		// showed, a filtered view included.
		BrowseLocationTreeTableNode root = new BrowseLocationTreeTableNode(dataLocs);
		DefaultTreeTableModel newModel = new DefaultTreeTableModel(root);
		// FilteredTreeTable records this model as the unfiltered one, which later filters read
		// from and fall back to.
		_srcLocationTable.setTreeTableModel(newModel);
		newModel.setColumnIdentifiers(_headers);
		updateNumberRowsLabel();
		// The tree renderer is wrapped again after every model change.
		setRenderers();
	}
	
	private void setRenderers(){
		TreeCellRenderer rend = _srcLocationTable.getTreeCellRenderer();
		// Only a DelegatingRenderer is wrapped; with any other renderer the table keeps it and the
		// grid is left as it was.
		if ( rend instanceof JXTree.DelegatingRenderer){
			JXTree.DelegatingRenderer delRend = (JXTree.DelegatingRenderer) rend;
			TreeCellRenderer treeCellRenderer = delRend.getDelegateRenderer();
			// The current delegate is handed to IconTableCellRenderer, and the wrapper becomes the
			// new delegate.
			IconTableCellRenderer diffrenderer = new IconTableCellRenderer(_srcLocationTable,
					treeCellRenderer);
			
			delRend.setDelegateRenderer(diffrenderer);
			_srcLocationTable.setShowGrid(true, true);
		}
	}


	public void fillForm(DataLocation dest, List<?> srcModelsList, MatchedProgramOrderItem selectedSrcModel)
	{
		// Read before clearForm so a model chosen earlier can be selected again when the new list
		// still holds it.
		MatchedProgramOrderItem selectedSrcMPoi = (MatchedProgramOrderItem)_srcModelCombo.getSelectedItem();
    	clearForm();
    	// Assigned before the combo changes, because a selection event below runs
    	// srcModelComboSelected, which reads _dataLocation. A null dest leaves both labels as
    	// clearForm left them.
    	_dataLocation = dest;
    	if ( dest != null )
    	{
    		_destNameLabel.setText(dest.getName());
    		_destParamLabel.setText(dest.getParameter());
    	}
    	_srcModelCombo.setModel(new RmaListModel(true, (Collection) srcModelsList));
    	// Selection order: the model passed in, else the previously chosen model if the new list
    	// still holds it, else no selection. srcModelsList must be non-null when the second test
    	// is reached.
    	if ( selectedSrcModel != null )
    		_srcModelCombo.setSelectedItem(selectedSrcModel);
    	else if ( selectedSrcMPoi != null && srcModelsList.contains(selectedSrcMPoi) )
    		_srcModelCombo.setSelectedItem(selectedSrcMPoi);
    	else
    		_srcModelCombo.setSelectedIndex(-1);
	}
	
    /**
     * set the dialog size and location on the screen
     */
    protected void setSizeAndLocation()
    {
        // Centred on the parent first; the stored size and location for this dialog's key are then
        // applied.
        setLocationRelativeTo(getParent());
        Browser.getBrowserFrame().getPreferences().
        	setWindowSizeLocation(this, "ModelLinkingBrowser");
    }

    public void setVisible(boolean visible)
    {
        // if we're closing save size and location
        if (!visible)
        {
            // Saved under the same key that setSizeAndLocation reads.
            Browser.getBrowserFrame().getPreferences().
                saveWindowSizeLocation(this, "ModelLinkingBrowser");
        }
        super.setVisible(visible);
    }

/**
 * A tree-table model whose tree is made by moving nodes of the table's current tree under a root
 * of its own; subclasses decide which nodes match through shouldBeFiltered. filter must run before
 * the model is shown, and restoreFamily before the original tree is shown again.
 */
@SuppressWarnings("serial")
public abstract class TellapicModelFilter extends DefaultTreeTableModel
{
    /**
     * Every node visited by the last filter call, mapped to its original parent; restoreFamily
     * rebuilds the tree from it.
     */
    protected Map<AbstractMutableTreeTableNode,AbstractMutableTreeTableNode> _family;
    /**
     * Each matching node mapped to the node it hangs under in the filtered tree: the filter root
     * or, with children included, its nearest matching ancestor.
     */
    protected Map<AbstractMutableTreeTableNode,AbstractMutableTreeTableNode> _filter;
    protected FilteredTreeTable _treeTable;
    private boolean           _withChildren;
    private boolean           _withParents;

    public TellapicModelFilter(FilteredTreeTable treeTable)
    {
        this(treeTable, false, false);
    }

    public TellapicModelFilter(FilteredTreeTable treeTable, boolean wp, boolean wc)
    {
        // The filter's own root; top-level matches are moved under it.
        super(new DefaultMutableTreeTableNode("filteredRoot"));
        _treeTable = treeTable;
        setIncludeChildren( wc );
        setIncludeParents( wp );
    }


    /**
     * Worked example with the default flags and a prefix of b: the root holds Alpha (child Beta)
     * and Bravo (child Charlie). Alpha does not match, so the walk enters it and finds Beta; Bravo
     * matches and is not entered. _family holds Alpha, Beta and Bravo, and _filter maps Beta and
     * Bravo to the filter root. After the two loops the filter root holds Beta and Bravo, Charlie
     * still hangs under Bravo, and Alpha is detached.
     */
    public void filter(){

        // create 2 maps. One has a 1-to-1 mapping for each allowed child to its actual parent
        // in the filtered hierachy, the other a 1-to-1 mapping for each child to its parent.
         _filter = new LinkedHashMap<AbstractMutableTreeTableNode,AbstractMutableTreeTableNode>();
        _family = new LinkedHashMap<AbstractMutableTreeTableNode,AbstractMutableTreeTableNode>();

        // The tree comes from whatever model the table shows now, which is why setModelFilter
        // reinstalls the unfiltered model before a new filter runs.
        AbstractMutableTreeTableNode filteredRoot = (AbstractMutableTreeTableNode) getRoot();
        AbstractMutableTreeTableNode root =
            (AbstractMutableTreeTableNode) _treeTable.getTreeTableModel().getRoot();

        filterChildren(root, filteredRoot);


        // sever all the children from parents in filtered hierachy
        // root becomes its own parent... all other nodes are orphaned.
        for (AbstractMutableTreeTableNode node : _family.keySet())
        {
            // Every visited node is detached first, so nodes that do not match drop out of both
            // trees.
            node.setParent(null);
        }

        // re-assign the parents for children that remain.
        for (AbstractMutableTreeTableNode node : _filter.keySet()){
            // Each match is then attached to its recorded parent, in the depth-first visit order
            // the LinkedHashMap keeps.
            node.setParent(_filter.get(node));
        }
    }

    /**
    * create a filter based on a tree recursion
    */
    private void filterChildren(AbstractMutableTreeTableNode node, AbstractMutableTreeTableNode filteredNode)
    {
        // Walks the children of node depth first, recording each in _family. filteredNode is where
        // a match found here will hang; it changes only when children are included, to the match
        // itself, so with the default flags every match goes straight under the filter root and is
        // not entered, its whole subtree moving with it.
        int count = node.getChildCount();

        for (int i = 0; i < count; i++)
        {
            AbstractMutableTreeTableNode child = (AbstractMutableTreeTableNode) node.getChildAt(i);

            // add the child, parent/child pair to the family map
            _family.put(child, node);

            // check to see if the child should be handled/added.
            if (shouldBeFiltered(child))
            {
                // add it to the 'filtered' hierachy
                // get the next filteredNode down the chain...
                //   the child comes with all there children attached
                //   but we want to keep chasing the filter down the hierachy
                _filter.put(child, filteredNode);

                // With children included a match is walked too: its matching descendants hang
                // under it, and those that do not match are dropped, since they are detached and
                // never reattached.
                if (includeChildren())
                {
                    // do a depth-first recursion
                    filterChildren(child, child);
                }
            }
            else
            {
                // do a depth-first recursion, passing our current parent
                // in the filtered hierachy
                filterChildren(child, filteredNode);
            }
        }
    }

    /**
     * This re-adds every child recorded by the last filter call to its original parent. The order
     * of the children under a parent follows the map's key order, which is the order the last
     * filter call visited them.
     */
    public void restoreFamily()
    {
        // Needs the maps from an earlier filter call; before one, _family is null and this throws
        // NullPointerException.
        for (AbstractMutableTreeTableNode child : _family.keySet())
        {
            _family.get(child).add(child);
        }
    }

    /**
    * Determine is this node should be handled.
    */
    public abstract boolean shouldBeFiltered(AbstractMutableTreeTableNode node);

    public boolean includeParents()
    {
        return _withParents;
    }

    public boolean includeChildren()
    {
        return _withChildren;
    }

    public void setIncludeParents(boolean include)
    {
        _withParents = include;
    }

    public void setIncludeChildren(boolean include)
    {
        _withChildren = include;
    }
}

/**
 * A tree-table that keeps the last non-filter model it was given, so a filter can be laid over it
 * and taken off again.
 */
public class FilteredTreeTable extends RmaJXTreeTable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until a non-filter model is first installed.
     */
    private TreeTableModel _model;
    /**
     * The filter last applied; its restoreFamily runs before any new filter is applied or the
     * filter is removed.
     */
    private TellapicModelFilter _modelFilter;

    public void setTreeTableModel(TreeTableModel treeModel)
    {
        // Filter models are not remembered as the unfiltered model, and they get the dialog's
        // column names since they are created without them.
        if ( !(treeModel instanceof TellapicModelFilter) ){
            _model = treeModel;
        }
        else {
            ((TellapicModelFilter) treeModel).setColumnIdentifiers(_headers);
        }
        super.setTreeTableModel(treeModel);
    }

    public TreeTableModel getUnfilteredModel(){
        return _model;
    }

    public void setModelFilter(TellapicModelFilter mf)
    {
        // Moves the nodes back into the original tree and shows it, so the new filter, or none,
        // starts from the full tree.
        if (_modelFilter != null){
            _modelFilter.restoreFamily();
            setTreeTableModel(getUnfilteredModel());
        }
        // A null filter shows the unfiltered model and installs nothing else.
        if ( mf == null ){
            setTreeTableModel(getUnfilteredModel());
            return;
        }
        _modelFilter = mf;
        // filter must run before the model is installed, because the filtered root is empty until
        // then.
        _modelFilter.filter();
        setTreeTableModel(_modelFilter);
    }
}

/**
 * A dialog to set how the table should be filtered
 * based on a filter string entered by the user.
 */

class FilterLocationsDlg
extends RmaJDialog
{
    private FilteredTreeTable _table;
    private RmaJTextField   _filterFld;

    public FilterLocationsDlg(RmaJDialog parent, FilteredTreeTable table)
    {
        super(parent, false);
        _table = table;
        buildControls();
        addListeners();
        pack();
        setLocationRelativeTo(getParent());
    }

    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Filter");

        JLabel label = new JLabel("Filter:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _filterFld = new RmaJTextField();
        label.setLabelFor(_filterFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = .001;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_filterFld, gbc);

        _cmdPanel = new ButtonCmdPanel(258);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel,gbc);
    }

    protected void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // Id 2 applies the filter text and id 256 hides the dialog; the table keeps
                // whatever filter was last applied.
                switch (e.getID())
                {
                    case 2:
                        setFilter();
                        break;
                    case 256:
                        setVisible(false);
                        break;
                }
            }
        });
    }

    protected void setFilter()
    {
        final String txt = _filterFld.getText();
        // Empty text removes any filter; text made only of spaces is non-empty and filters by that
        // prefix.
        if ( txt.length() > 0 )
        {
            // Built with the one-argument constructor, so children are not included and a matching
            // node keeps its whole subtree.
            _table.setModelFilter(new TellapicModelFilter(_table)
                {
                    public boolean shouldBeFiltered(AbstractMutableTreeTableNode node)
                    {
                        // Case-insensitive prefix test on the node's user object text: a filter of
                        // ri matches River but not Bridge.
                        return(
    	                           node.getUserObject().toString().toLowerCase().startsWith(txt.toLowerCase())
                                );
                    }
                });
        }
        else
        	_table.setModelFilter(null);
    }
}

}
