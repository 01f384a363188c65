/*
 * A non-modal dialog for choosing a source data location to link to a destination location in the
 * parent ModelLinkingEditor. The editor calls fillForm to set the destination labels and the list
 * of source models. Choosing a source model, or toggling the show-all box, asks the editor for
 * candidate locations and reloads the table. Selecting a row enables Set, which hands the chosen
 * model and location back to the editor. The window's size and position are restored from the
 * browser preferences when it is built and saved whenever it is hidden.
 */
package hec2.wat.editors.modellinking;

import com.rma.client.Browser;
import com.rma.swing.table.TableHeaderFilterPanel;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.wat.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaCellRenderer;

public class ModelLinkingBrowser extends RmaJDialog
{
	private String                      _title;
	private JLabel                      _destNameLabel;
	private JLabel                      _destParamLabel;
	private RmaJComboBox                _srcModelCombo;
	private RmaJTable                   _srcLocationTable;
	private ButtonCmdPanel              _cmdPanel;
	private ModelLinkingEditor          _modelLinkingEditor;
	private String                      _headers[];
	private JCheckBox                   _showAllCheck;
	private JButton                     _setButton;
	private Object                      _selectedSrcModel;
	private DataLocationTableModel      _tableModel;
	private TableHeaderFilterPanel      _filterPanel;
	/**
	 * Destination given to fillForm; it is passed to the editor's getDataLocations along with the
	 * parameter filter flag whenever the table is refilled.
	 */
	private DataLocation                _dataLocation;
	private JLabel                      _numLocationsLabel;
	
	public ModelLinkingBrowser( ModelLinkingEditor parent )
	{
		super(parent, false);
		_modelLinkingEditor = parent;
		
		// Order matters: the listeners attach to fields that buildControls creates. pack runs
		// before setSizeAndLocation so stored preferences can replace the packed size.
		// tableSelectedAction runs last so Set starts disabled while no row is selected.
		buildControls();
		addListeners();
		pack();
		setSizeAndLocation();
		tableSelectedAction();
	}
	
	protected void buildControls()
	{
		getContentPane().setLayout( new GridBagLayout() );
		_title = WatI18n.getI18n("ModelLinkingBrowser.Title").getText();
		setTitle(_title);
		
		// Top panel
		JPanel topPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this component ends its row; the
	    // rows below pair a width-1 label with a REMAINDER value to form two columns.
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.NORTHWEST;
	    gbc.fill      = GridBagConstraints.HORIZONTAL;
	    gbc.insets    = RmaInsets.INSETS0000;
		getContentPane().add( topPanel, gbc );
		
		JLabel label = WatI18n.getI18n("ModelLinkingBrowser.Label.DestName").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 1;
	    gbc.weightx   = 0.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.WEST;
	    gbc.fill      = GridBagConstraints.NONE;
	    gbc.insets    = RmaInsets.INSETS5505;
		topPanel.add( label, gbc );
		_destNameLabel = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.WEST;
	    gbc.fill      = GridBagConstraints.HORIZONTAL;
	    gbc.insets    = RmaInsets.INSETS5505;
		topPanel.add( _destNameLabel, gbc );

		label = WatI18n.getI18n("ModelLinkingBrowser.Label.DestParameter").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 1;
	    gbc.weightx   = 0.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.WEST;
	    gbc.fill      = GridBagConstraints.NONE;
	    gbc.insets    = RmaInsets.INSETS5505;
		topPanel.add( label, gbc );
		_destParamLabel = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.WEST;
	    gbc.fill      = GridBagConstraints.HORIZONTAL;
	    gbc.insets    = RmaInsets.INSETS5505;
		topPanel.add( _destParamLabel, gbc );
		
		label = WatI18n.getI18n("ModelLinkingBrowser.Label.SrcModel").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 1;
	    gbc.weightx   = 0.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.WEST;
	    gbc.fill      = GridBagConstraints.NONE;
	    gbc.insets    = RmaInsets.INSETS5505;
		topPanel.add( label, gbc );
		_srcModelCombo = new RmaJComboBox();
		_srcModelCombo.setRenderer(new PluginComboBoxIconCellRenderer());
		label.setLabelFor(_srcModelCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.WEST;
	    gbc.fill      = GridBagConstraints.HORIZONTAL;
	    gbc.insets    = RmaInsets.INSETS5505;
		topPanel.add( _srcModelCombo, gbc );
		
		// Center Panel
		_headers     = new String[] {
				WatI18n.getI18n("ModelLinkingBrowser.Table.Location").getText(),
				WatI18n.getI18n("ModelLinkingBrowser.Table.Parameter").getText()};
		_srcLocationTable   = new RmaJTable(this, _headers);
		// The table starts with no rows, because setDataLocations treats the null list as empty.
		_tableModel = new DataLocationTableModel(_headers, null);
		_srcLocationTable.setModel(_tableModel);
		
		// With sorting and header filtering active, view row indexes differ from model indexes, so
		// readers of the selection must convert them.
		_srcLocationTable.setRowSorter(new TableRowSorter<DataLocationTableModel>(_tableModel));
		_filterPanel = new TableHeaderFilterPanel(_srcLocationTable, "");
		// Places the filter panel's second child component in the scroll pane's upper-right
		// corner, above the always-shown vertical scroll bar.
		_srcLocationTable.getScrollPane().setCorner(JScrollPane.UPPER_RIGHT_CORNER,
				_filterPanel.getComponent(1));
		_srcLocationTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		_srcLocationTable.setAddRemoveEnabled(false);
		_srcLocationTable.removePopupMenuSumOptions();
		_srcLocationTable.removePopuMenuFillOptions();
		_srcLocationTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_srcLocationTable.setCellSelectionEnabled(false);
		_srcLocationTable.setRowSelectionAllowed(true);
		_srcLocationTable.setAlternatingReportBackground(true);
		// The renderer is looked up while the table is still empty; the alternate row color is
		// applied only when it is an RmaCellRenderer.
		TableCellRenderer renderer = _srcLocationTable.getCellRenderer(0,0);
		if (renderer instanceof RmaCellRenderer) {
			RmaCellRenderer rcr = (RmaCellRenderer) renderer;
			rcr.setAlternateRowBackground(ModelLinkingTable._background);
		}
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    // Only the table has a nonzero weighty, so it takes all the extra height when the dialog
	    // is resized.
	    gbc.weighty   = 1.0;
	    gbc.anchor    = GridBagConstraints.NORTHWEST;
	    gbc.fill      = GridBagConstraints.BOTH;
	    gbc.insets    = RmaInsets.INSETS5505;
		getContentPane().add( _srcLocationTable.getScrollPane(), gbc );
		
		_showAllCheck = WatI18n.getI18n("ModelLinkingBrowser.CheckBox.ShowAll").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 1;
	    gbc.weightx   = 0.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.NORTHWEST;
	    gbc.fill      = GridBagConstraints.NONE;
	    gbc.insets    = RmaInsets.INSETS5505;
	    getContentPane().add( _showAllCheck, gbc );
	    
	    _numLocationsLabel = WatI18n.getI18n("ModelLinkingBrowser.Label.NumLocations").createJLabel();
	    _numLocationsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	    gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.NORTHEAST;
	    gbc.fill      = GridBagConstraints.HORIZONTAL;
	    gbc.insets    = RmaInsets.INSETS5505;
	    getContentPane().add(_numLocationsLabel, gbc);

	    // Setup the button panel (Set and Close buttons)
	    _cmdPanel = new ButtonCmdPanel( 264 );
		gbc.gridx = GridBagConstraints.RELATIVE;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.gridwidth = 0;
	    gbc.weightx   = 1.0;
	    gbc.weighty   = 0.0;
	    gbc.anchor    = GridBagConstraints.SOUTHWEST;
	    gbc.fill      = GridBagConstraints.HORIZONTAL;
	    gbc.insets    = RmaInsets.INSETS5555;
		getContentPane().add( _cmdPanel, gbc );
		// Done with button setup
	    
	    _setButton = _cmdPanel.getButton(8);
	    _setButton.setText(WatI18n.getI18n("ModelLinkingBrowser.Button.Set").getText());
	}
	
	// Listeners
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed( ActionEvent e ) {
				// Any command id other than the two handled here is ignored.
				switch( e.getID() ) {
				case 256: setVisible(false); break; // Close
				case 8: setLocationInMLE(); break; // Set
				}
			}
		});
		_srcModelCombo.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires a DESELECTED event and then a SELECTED one;
				// ignoring the first keeps the table from being reloaded twice.
				if( ItemEvent.DESELECTED == e.getStateChange() ) return; // Don't care.
				srcModelComboSelected();
			}
		});
		
		_srcLocationTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent e ) {
				tableSelectedAction();
			}
		});
		
		_showAllCheck.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				showAllCheckAction();
			}
		});
	}
	
	/**
	 * The box decides whether the editor filters by parameter, so toggling it just reruns the
	 * combo handler.
	 */
	protected void showAllCheckAction()
	{
		srcModelComboSelected();
	}
	
	protected void tableSelectedAction()
	{
		// getSelectedRow returns -1 when no row is selected, which keeps Set disabled.
		int row = _srcLocationTable.getSelectedRow();
		_setButton.setEnabled( -1 != row );
	}
	
	protected void setLocationInMLE()
	{
		int row = _srcLocationTable.getSelectedRow();
		// Guards against a Set event arriving with no row selected.
		if( -1 == row ) return;
		// The row is converted because sorting and filtering reorder the view; for example, with
		// five rows sorted descending, view row 0 may be model row 4.
		row = _srcLocationTable.convertRowIndexToModel( row );
		MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) _srcModelCombo.getSelectedItem();
		DataLocation dl = _tableModel.getDataLocationAt( row );
		_modelLinkingEditor.setDataLocationForSelection( mpoi, dl );
	}
	
	protected void srcModelComboSelected()
	{
		Object selectedSrcModel = _srcModelCombo.getSelectedItem();
		// A null or non-MatchedProgramOrderItem selection, such as after setSelectedIndex(-1),
		// empties the table.
		if( selectedSrcModel instanceof MatchedProgramOrderItem ) {
			MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedSrcModel;
			// An unchecked box means only locations that pass the parameter filter are requested.
			boolean filterByParam = ! _showAllCheck.isSelected();
			List<DataLocation> dataLocs = _modelLinkingEditor.getDataLocations(mpoi.mAlt, _dataLocation, filterByParam);
			// The null and empty checks keep remove from being called with index -1.
			if (dataLocs != null && !dataLocs.isEmpty()) {
				// The last DataLocation in the list is not shown in the table.
				dataLocs.remove(dataLocs.size() - 1);
			}
			fillTable(dataLocs);
		}
		else fillTable( null );
	}
	
	protected void fillTable( List<DataLocation> dataLocs )
	{
		_tableModel.setDataLocations(dataLocs);
		// The count is added to the end of the localized label text and is 0 when there is no
		// list.
		_numLocationsLabel.setText(WatI18n.getI18n("ModelLinkingBrowser.Label.NumLocations").getText()
				+ (dataLocs == null ? 0 : dataLocs.size()));
	}
	
	// Fills in the destination labels and the source model combo box.
	
	public void fillForm( DataLocation dest, List srcModelsList,
			MatchedProgramOrderItem selectedSrcModel )
	{
		// Read before the combo model is replaced, so this selection can be restored if it is
		// still offered.
		MatchedProgramOrderItem selectedSrcMPoi =
			(MatchedProgramOrderItem) _srcModelCombo.getSelectedItem();
		
		clearForm();
		// Set before the combo model and selection change, because selecting an item fires
		// srcModelComboSelected, which reads _dataLocation.
		_dataLocation = dest;
		// The destination labels are set only when dest is non-null.
		if (dest != null) {
			_destNameLabel.setText(dest.getName());
			_destParamLabel.setText(dest.getParameter());
		}
		
		_srcModelCombo.setModel( new RmaListModel(true, srcModelsList) );
		
		// Priority: the model passed in, then the earlier selection if srcModelsList still
		// contains it, otherwise no selection.
		if( (null != selectedSrcModel) ) {
			_srcModelCombo.setSelectedItem(selectedSrcModel);
		}
		else if( (null != selectedSrcMPoi) && srcModelsList.contains(selectedSrcMPoi) ) {
			// Retain our prior combo model selection...
			_srcModelCombo.setSelectedItem(selectedSrcMPoi);
		}
		else {
			// Deselect everything...
			_srcModelCombo.setSelectedIndex(-1);
		}
	}
	
	
	protected void setSizeAndLocation()
	{
		// Centers on the parent first; the stored preferences can then override the size and
		// position.
		setLocationRelativeTo(getParent());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,
				"ModelLinkingBrowser");
	}

	public void setVisible(boolean visible)
	{
		// Both the Close button and any other hide go through this override, so the size and
		// position are saved whenever the dialog is hidden.
		if (!visible) {
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,
					"ModelLinkingBrowser");
		}
		super.setVisible(visible);
	}
	/**
	 * Read-only table model backed by its own list; the column names come from the headers array
	 * given to the constructor.
	 */
	public class DataLocationTableModel extends AbstractRmaTableModel
	{
		private List<DataLocation>  _locations;
		public DataLocationTableModel(String[] headers, List<DataLocation> dataLocs)
		{
			// The list is created before setDataLocations runs, because that method clears and
			// fills it.
			_locations = new ArrayList<DataLocation>();
			m_columnNames = headers;
			setDataLocations(dataLocs);
		}
		public DataLocation getDataLocationAt(int row)
		{
			// Out-of-range rows, including -1, return null rather than throwing.
			if (row < _locations.size() && row >= 0) {
				return _locations.get(row);
			}
			return null;
		}
		public void setDataLocations(List<DataLocation> dataLocs)
		{
			// The caller's elements are copied into this model's list, so later changes to that
			// list, such as the remove in srcModelComboSelected, do not change the table.
			_locations.clear();
			if (dataLocs != null) _locations.addAll(dataLocs);
			// Tells the table, and through it the row sorter, to reload every row.
			this.fireTableDataChanged();
		}
		public int getRowCount() {return _locations.size();}
		public boolean isCellEditable(int row, int col) {return false;}
		public Object getValueAt(int row, int col)
		{
			// Column 0 shows the location name and column 1 its parameter; any other column or an
			// out-of-range row yields null.
			if (row < _locations.size() && row >= 0) {
				DataLocation dataloc = _locations.get(row);
				if (col == 0) {
					return dataloc.getName();
				}
				else if (col == 1) {
					return dataloc.getParameter();
				}
			}
			return null;
		}
	}

}
