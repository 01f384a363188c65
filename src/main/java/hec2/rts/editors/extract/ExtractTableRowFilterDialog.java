/*
 * Builds a dialog that lets the user filter the rows of an ExtractTable, choose which of its
 * columns show, hide duplicate or assigned rows, and pick text and background colors for row
 * states. The constructor assembles every control once. fillForm then loads the check boxes from
 * the table's model and row filter and the colors from the ExtractEditorColor preference node,
 * showing or hiding controls according to whether the model is a GroupListingTableModel and to the
 * mode string. OK and Apply run applySettings, which pushes the data filter, reinstalls the
 * duplicate filter on the table's TableRowSorter, toggles columns and writes the choices back to
 * preferences; Cancel only hides the dialog. The table's sorter must be a TableRowSorter, since
 * construction, applySettings and fillForm all cast it.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;

import hec2.rts.client.RTS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorButton;
import rma.swing.RmaJDialog;

public class ExtractTableRowFilterDialog extends RmaJDialog {
	/**
	 * Mode strings compared with equals in buildFiltersPanel and fillForm; any mode other than
	 * EXTRACT_MODE, including POST_MODE, takes the non-extract branch.
	 */
	public static String POST_MODE ="Post";
	public static String EXTRACT_MODE = "Extract";
	private ExtractTable _table;
	private JPanel _filterPanel;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Set by the command listener: true after Cancel, false after OK; Apply leaves it unchanged,
	 * and it is false before any button has been pressed.
	 */
	protected boolean _canceled;	
	private RmaJCheckBox _indexCheck;
	private RmaJCheckBox _modelCheck;
	private RmaJCheckBox _alternativeCheck;
	private RmaJCheckBox _locationCheck;
	private RmaJCheckBox _parameterCheck;
	private RmaJCheckBox _typeCheck;
	private ExtractTableRowFilterPanel _dataFilterPanel;
	private RmaJCheckBox _collapseCheckBox;
	private RmaJCheckBox _hideAssignCheckBox;
	/**
	 * Paired color buttons: each F button sits in the Text Color panel and the B button with the
	 * same label sits in the Background Color panel; fillForm loads both from preferences and
	 * applySettings saves them back.
	 */
	private RmaJColorButton _dssMatchFBtn; 
	private RmaJColorButton _dssMatchBBtn; 
	private RmaJColorButton _dssMappedFBtn; 
	private RmaJColorButton _dssMappedBBtn; 
	private RmaJColorButton _dssNotMappedFBtn;
	private RmaJColorButton _dssNotMappedBBtn; 
	private RmaJColorButton _dssAdhocMappedFBtn;
	private RmaJColorButton _dssAdhocMappedBBtn;
	private RmaJColorButton _dssAdhocNotMappedFBtn;
	private RmaJColorButton _dssAdhocNotMappedBBtn;
	private RmaJColorButton _orphanModelFBtn; 
	private RmaJColorButton _orphanModelBBtn; 
	private RmaJColorButton _duplicateDestFBtn; 
	private RmaJColorButton _duplicateDestBBtn; 
	/**
	 * Field initializers run before the constructor body, so buildFiltersPanel always sees this
	 * default when it picks check box labels; a later setMode affects only what fillForm shows.
	 */
	private String _mode = EXTRACT_MODE;
	
	/**
	 * Constructor.
	 */
	public ExtractTableRowFilterDialog(JDialog parent, ExtractTable table, String title) {
		// The controls must exist before addListeners attaches to _cmdPanel, and pack must follow
		// both so the size fits the finished layout; this variant then adds 50 pixels of height,
		// so a packed 600 by 400 dialog becomes 600 by 450.
		super(parent, false);
		setTitle(title);
		_table = table;
		buildControls();
		addListeners();
		pack();
		Dimension d = getSize();
		setSize(d.width, d.height+50);
		setLocationRelativeTo( getParent() );
	}
	public ExtractTableRowFilterDialog(JFrame parent, ExtractTable table, String title) {
		// Same build order as the dialog-parent constructor, but the packed size is kept
		// unchanged.
		super(parent, false);
		setTitle(title);
		_table = table;
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo( getParent() );
	}
	/**
	 * Call before fillForm, which compares this string with EXTRACT_MODE to decide whether the
	 * duplicate, missing-record and collapse controls appear.
	 */
	public void setMode(String mode){
		_mode = mode;
	}
	/**
	 * Intializes all user controls.
	 */
	private void buildControls() {
		
		// set dialog layout manager
		getContentPane().setLayout(new GridBagLayout());

		// filters panel
		_filterPanel = buildFiltersPanel(_table);

		// The filter panel takes all extra space in both directions, while the command panel below
		// it stretches only horizontally.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_filterPanel, gbc);

		// command button panel (apply, ok and cancel)
		_cmdPanel = new ButtonCmdPanel(14);
		gbc.gridx = 0;
		// Rows between 0 and 10 are empty and GridBagLayout gives empty rows no height, so the
		// command panel sits directly under the filter panel.
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);

	}
	
	/**
	 * Apply the filter settings
	 */
	private void applySettings() {
		// Runs first, so the sorter filter read below is whatever this call leaves installed on
		// the table.
		_dataFilterPanel.filterTableAction();	
		
		TableModel model = _table.getModel();
		if( model instanceof MasterListingTableModel ) {
			// The sorter's current filter goes to getFilter, and the result is reinstalled with
			// the two hide flags copied from the check boxes; a null result fails the instanceof
			// test, and setRowFilter(null) then leaves the sorter with no filter.
			RowFilter theFilter = ( (TableRowSorter) _table.getRowSorter()).getRowFilter();
			RowFilter exFilter = ((MasterListingTableModel)model).getFilter(theFilter);
			if( exFilter instanceof ExtractDuplicateFilter ) {
				((ExtractDuplicateFilter)exFilter)._bCollapseDup = _collapseCheckBox.isSelected();
				((ExtractDuplicateFilter)exFilter)._bCollapseUsed = _hideAssignCheckBox.isSelected();
			}
			((TableRowSorter) _table.getRowSorter()).setRowFilter(exFilter);
		}
		
		// Group listings toggle five columns and have no type column here, although the type box
		// is still saved under GroupType; Group keys are kept apart from the Master keys of the
		// other branch, so each listing keeps its own choices.
		if (_table.getModel() instanceof GroupListingTableModel) {
			BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
			Preferences prefNode = prefs.getNode("ExtractEditorSettings");
			_table.showTableColumn(
					GroupListingTableModel.COLUMNS.INDEX.toString(), _indexCheck.isSelected());
			_table.showTableColumn(
					GroupListingTableModel.COLUMNS.MODEL.toString(), _modelCheck.isSelected());
			_table.showTableColumn(
					GroupListingTableModel.COLUMNS.ALTERNATIVE.toString(),
					_alternativeCheck.isSelected());
			_table.showTableColumn( 
					GroupListingTableModel.COLUMNS.DESTINATION_LOCATION.toString(),
					_locationCheck.isSelected());
			_table.showTableColumn( 
					GroupListingTableModel.COLUMNS.DESTINATION_PARAMETER.toString(),
					_parameterCheck.isSelected());  
			// These keys are only written here; fillForm takes column selections from the model,
			// not from these keys.
			prefNode.putBoolean("GroupIndex",_indexCheck.isSelected());
			prefNode.putBoolean("GroupModel",_modelCheck.isSelected());
			prefNode.putBoolean("GroupAlternative",_alternativeCheck.isSelected());
			prefNode.putBoolean("GroupLocation",_locationCheck.isSelected());
			prefNode.putBoolean("GroupParameter",_parameterCheck.isSelected());
			prefNode.putBoolean("GroupType",_typeCheck.isSelected());
			prefNode.putBoolean("GroupHideDup",_collapseCheckBox.isSelected());
			prefNode = prefs.getNode("ExtractEditorColor");
			// Colors are stored as Color.getRGB ints, including the alpha byte; each key must
			// match the one fillForm reads, for example BMissingRecord. This branch saves only the
			// missing-record, orphan and duplicate pairs, which are the buttons fillForm can show
			// for group listings.
			Color col = _dssMatchBBtn.getColor();
			prefNode.putInt("BMissingRecord", col.getRGB());
			col = _dssMatchFBtn.getColor();
			prefNode.putInt("FGMissingRecord", col.getRGB());
			col = _orphanModelFBtn.getColor();
			prefNode.putInt("FGOrphanedModel", col.getRGB());
			col = _orphanModelBBtn.getColor();
			prefNode.putInt("BOrphanedModel", col.getRGB());
			col = _duplicateDestFBtn.getColor();
			prefNode.putInt("FGDuplicateDest", col.getRGB());
			col = _duplicateDestBBtn.getColor();
			prefNode.putInt("BDuplicateDest", col.getRGB());
		}
		else {
			// Any model that is not a GroupListingTableModel lands here; it toggles six columns,
			// including destination type, and also saves the hide-assigned choice.
			BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
			Preferences prefNode = prefs.getNode("ExtractEditorSettings");
			_table.showTableColumn(
					MasterListingTableModel.COL.INDEX.toString(), _indexCheck.isSelected());
			_table.showTableColumn(
					MasterListingTableModel.COL.MODEL.toString(), _modelCheck.isSelected());
			_table.showTableColumn(
					MasterListingTableModel.COL.ALTERNATIVE.toString(),
					_alternativeCheck.isSelected());
			_table.showTableColumn( 
					MasterListingTableModel.COL.DESTINATION_LOCATION.toString(),
					_locationCheck.isSelected());
			_table.showTableColumn( 
					MasterListingTableModel.COL.DESTINATION_PARAMETER.toString(),
					_parameterCheck.isSelected());
			_table.showTableColumn( 
					MasterListingTableModel.COL.DESTINATION_TYPE.toString(),
					_typeCheck.isSelected());
			prefNode.putBoolean("MasterIndex",_indexCheck.isSelected());
			prefNode.putBoolean("MasterModel",_modelCheck.isSelected());
			prefNode.putBoolean("MasterAlternative",_alternativeCheck.isSelected());
			prefNode.putBoolean("MasterLocation",_locationCheck.isSelected());
			prefNode.putBoolean("MasterParameter",_parameterCheck.isSelected());
			prefNode.putBoolean("MasterType",_typeCheck.isSelected());
			prefNode.putBoolean("HideAssigned",_hideAssignCheckBox.isSelected());
			prefNode.putBoolean("MasterHideDup",_collapseCheckBox.isSelected());
			prefNode = prefs.getNode("ExtractEditorColor");
			// Saves the linked, not-linked and both adhoc pairs; fillForm hides the adhoc buttons
			// in both branches, so after fillForm the adhoc values written are the ones it loaded.
			Color col = _dssMappedFBtn.getColor();
			prefNode.putInt("FMappedModel", col.getRGB());
			col = _dssMappedBBtn.getColor();
			prefNode.putInt("BMappedModel", col.getRGB());
			col = _dssNotMappedFBtn.getColor();
			prefNode.putInt("FNotMappedModel", col.getRGB());
			col = _dssNotMappedBBtn.getColor();
			prefNode.putInt("BNotMappedModel", col.getRGB());
			col = _dssAdhocMappedFBtn.getColor();
			prefNode.putInt("FMappedAdhoc", col.getRGB());
			col = _dssAdhocMappedBBtn.getColor();
			prefNode.putInt("BMappedAdhoc", col.getRGB());
			col = _dssAdhocNotMappedFBtn.getColor();
			prefNode.putInt("FNotMappedAdhoc", col.getRGB());
			col = _dssAdhocNotMappedBBtn.getColor();
			prefNode.putInt("BNotMappedAdhoc", col.getRGB());
		}
		
		// Comes after both branches, so the modified state is reset only once the settings have
		// been pushed and saved.
		setModified(false);
	}

	/**
	 * Adds listeners to user controls.
	 */
	private void addListeners() {
			
		// Event IDs other than the three handled below are ignored. Cancel does not undo settings
		// that an earlier Apply already pushed to the table and preferences; it only resets the
		// modified state, marks the dialog canceled and hides it.
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 8: // ok
					applySettings();
					// Repaints after applySettings so the table redraws with the changed filter
					// and column settings.
					_table.repaint();
					_canceled = false;
					setVisible(false) ;
					break;
				case 2: // apply
					applySettings();
					_table.repaint();
					break;
				case 4: // cancel
					setModified(false);
					_canceled = true;
					setVisible(false);
					break;
				}
			}						
		});
	}
	
	
	/**
	 * Returns a string representation of the filter that was added to the table.
	 */
	public String getFilter()
	{
		// Delegates to the row filter panel created in buildFiltersPanel; this dialog keeps no
		// filter state of its own.
		return _dataFilterPanel.getFilter();
	}
	/**
	 * Sets the filter to be visible to the user.
	 */
	public void setFilter(String name,String selection)
	{
		// Passes both strings straight to the row filter panel without keeping a copy.
		_dataFilterPanel.setFilter(name,selection);
	}
	/**
	 * Builds the panel for filtering the data table.
	 */
	private JPanel buildFiltersPanel(JTable table) {
		
		// The data filter panel gets weight 10 and the display panel weight 0, so on resize all
		// extra space goes to the data filter panel while the display column keeps its preferred
		// width on the right.
		JPanel filtersPanel = new JPanel();
		
		filtersPanel.setLayout(new GridBagLayout());
				
		_dataFilterPanel = new ExtractTableRowFilterPanel(table);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 10;
		gbc.weighty = 10;
		filtersPanel.add(_dataFilterPanel,gbc);
		
		JPanel displayPanel = new JPanel();
		displayPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 1;
		gbc1.gridy = 0;
		gbc1.anchor = GridBagConstraints.NORTHEAST;
		gbc1.insets = new Insets(4,2,2,4);
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.weightx = 0;
		gbc1.weighty = 0;
		filtersPanel.add(displayPanel,gbc1);
		
		JPanel columnVisPanel = buildColumnVisPanel();
		gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.anchor = GridBagConstraints.NORTHEAST;
		gbc1.insets = new Insets(4,2,2,4);
		gbc1.fill = GridBagConstraints.BOTH;
		displayPanel.add(columnVisPanel,gbc1);
		if( _mode.equals(EXTRACT_MODE) )
			_collapseCheckBox = new RmaJCheckBox("Hide Duplicate Destinations");
		else
			_collapseCheckBox = new RmaJCheckBox("Hide Duplicate Model Outputs");
		gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 1;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.insets = new Insets(4,2,2,4);
		// The initial selection reflects whether the sorter currently holds an
		// ExtractDuplicateFilter; fillForm later overwrites it with the model's
		// hasCollapsedDupFilter answer.
		RowFilter theFilter = ( (TableRowSorter) _table.getRowSorter()).getRowFilter();
		if( theFilter instanceof ExtractDuplicateFilter )
			_collapseCheckBox.setSelected(true);
		else
			_collapseCheckBox.setSelected(false);
		displayPanel.add(_collapseCheckBox,gbc1);		
		if( _mode.equals(EXTRACT_MODE) )
			_hideAssignCheckBox = new RmaJCheckBox("Hide Assigned Destinations");
		else
			_hideAssignCheckBox = new RmaJCheckBox("Hide Assigned Model Outputs");
		gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 2;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.insets = new Insets(4,2,2,4);
		displayPanel.add(_hideAssignCheckBox,gbc1);
		JPanel colorPanel = buildColorPanel();
		gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 3;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.insets = new Insets(4,2,2,4);
		displayPanel.add(colorPanel,gbc1);
		// This empty panel in the last row takes all extra vertical space, keeping the controls
		// above it packed at the top.
		JPanel dummyPanel  = new JPanel();
		gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 4;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.weighty = 1;
		gbc1.insets = new Insets(4,2,2,4);
		displayPanel.add(dummyPanel,gbc1);
		return filtersPanel;
	}
	private void buildColorPanels(JPanel foregroundPanel,JPanel backgroundPanel)
	{
		// Builds seven label pairs in rows 0 to 6, one button of each pair per panel; each row's
		// constraints object serves both panels, which works because GridBagLayout copies
		// constraints when a component is added.
		foregroundPanel.setLayout(new GridBagLayout());
		backgroundPanel.setLayout(new GridBagLayout());
		_dssMatchFBtn = new RmaJColorButton();
		_dssMatchFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssMatchFBtn.setText("Missing From Source");
		_dssMatchBBtn = new RmaJColorButton();
		_dssMatchBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssMatchBBtn.setText("Missing From Source");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_dssMatchFBtn,gbc);
		backgroundPanel.add(_dssMatchBBtn,gbc);
		_dssMappedFBtn = new RmaJColorButton();
		_dssMappedFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssMappedFBtn.setText("Model Linked");
		_dssMappedBBtn = new RmaJColorButton();
		_dssMappedBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssMappedBBtn.setText("Model Linked");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_dssMappedFBtn,gbc);
		backgroundPanel.add(_dssMappedBBtn,gbc);
		_dssNotMappedFBtn = new RmaJColorButton();
		_dssNotMappedFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssNotMappedFBtn.setText("Model Not Linked");
		_dssNotMappedBBtn = new RmaJColorButton();
		_dssNotMappedBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssNotMappedBBtn.setText("Model Not Linked");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_dssNotMappedFBtn,gbc);
		backgroundPanel.add(_dssNotMappedBBtn,gbc);
		_dssAdhocMappedFBtn = new RmaJColorButton();
		_dssAdhocMappedFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssAdhocMappedFBtn.setText("Adhoc Linked");
		_dssAdhocMappedBBtn = new RmaJColorButton();
		_dssAdhocMappedBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssAdhocMappedBBtn.setText("Adhoc Linked");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_dssAdhocMappedFBtn,gbc);
		backgroundPanel.add(_dssAdhocMappedBBtn,gbc);
		_dssAdhocNotMappedFBtn = new RmaJColorButton();
		_dssAdhocNotMappedFBtn.setText("Adhoc Not Linked");
		_dssAdhocNotMappedFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_dssAdhocNotMappedBBtn = new RmaJColorButton();
		_dssAdhocNotMappedBBtn.setText("Adhoc Not Linked");
		_dssAdhocNotMappedBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_dssAdhocNotMappedFBtn,gbc);
		backgroundPanel.add(_dssAdhocNotMappedBBtn,gbc);

		_orphanModelFBtn = new RmaJColorButton();
		_orphanModelFBtn.setText("Not Used by Model");
		_orphanModelFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_orphanModelBBtn = new RmaJColorButton();
		_orphanModelBBtn.setText("Not Used by Model");
		_orphanModelBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_orphanModelFBtn,gbc);
		backgroundPanel.add(_orphanModelBBtn,gbc);

		_duplicateDestFBtn = new RmaJColorButton();
		_duplicateDestFBtn.setText("Duplicate");
		_duplicateDestFBtn.setHorizontalAlignment(SwingConstants.LEFT);
		_duplicateDestBBtn = new RmaJColorButton();
		_duplicateDestBBtn.setText("Duplicate");
		_duplicateDestBBtn.setHorizontalAlignment(SwingConstants.LEFT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		foregroundPanel.add(_duplicateDestFBtn,gbc);
		backgroundPanel.add(_duplicateDestBBtn,gbc);
	}

	private JPanel buildColorPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JPanel backGroundPanel = new JPanel();
		backGroundPanel.setBorder(new TitledBorder("Background Color"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		panel.add(backGroundPanel,gbc);
		JPanel foreGroundPanel = new JPanel();
		foreGroundPanel.setBorder(new TitledBorder("Text Color"));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4,2,2,4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		panel.add(foreGroundPanel,gbc);
		// Argument order matters: the first panel receives the F buttons and is the one titled
		// Text Color, placed to the right of the Background Color panel.
		buildColorPanels(foreGroundPanel,backGroundPanel);
		return panel;
	}
	private JPanel buildColumnVisPanel()
	{
		// Six check boxes laid out in a two-column grid: Index and Model, Alternative and
		// Location, Parameter and Type.
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("Display Columns"));
		panel.setLayout(new GridBagLayout());
		_indexCheck = new RmaJCheckBox("Index");
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.insets = new Insets(4,2,2,4);
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.weightx = 1;
		gbc1.weighty = 1;
		panel.add(_indexCheck,gbc1);	
		_modelCheck = new RmaJCheckBox("Model");
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.insets = new Insets(4,2,2,4);
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.weightx = 1;
		gbc2.weighty = 1;
		panel.add(_modelCheck,gbc2);	
		_alternativeCheck = new RmaJCheckBox("Alternative");
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 1;
		gbc3.anchor = GridBagConstraints.NORTHWEST;
		gbc3.insets = new Insets(4,2,2,4);
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.weightx = 1;
		gbc3.weighty = 1;
		panel.add(_alternativeCheck,gbc3);	
		_locationCheck = new RmaJCheckBox("Location");
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 1;
		gbc4.gridy = 1;
		gbc4.anchor =  GridBagConstraints.NORTHWEST;
		gbc4.insets = new Insets(4,2,2,4);
		gbc4.fill = GridBagConstraints.BOTH;
		gbc4.weightx = 1;
		gbc4.weighty = 1;
		panel.add(_locationCheck,gbc4);	
		_parameterCheck = new RmaJCheckBox("Parameter");
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 0;
		gbc5.gridy = 2;
		gbc5.anchor = GridBagConstraints.NORTHWEST;
		gbc5.insets = new Insets(4,2,2,4);
		gbc5.fill = GridBagConstraints.BOTH;
		gbc5.weightx = 1;
		gbc5.weighty = 1;
		panel.add(_parameterCheck,gbc5);	
		_typeCheck = new RmaJCheckBox("Type");
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 1;
		gbc6.gridy = 2;
		gbc6.anchor = GridBagConstraints.NORTHWEST;
		gbc6.insets = new Insets(4,2,2,4);
		gbc6.fill = GridBagConstraints.BOTH;
		gbc6.weightx = 1;
		gbc6.weighty = 1;
		panel.add(_typeCheck,gbc6);
		return panel;
	}
	public void fillForm()
	{
		// The model is cast to MasterListingTableModel before the GroupListingTableModel test, so
		// this method requires a MasterListingTableModel in both branches; the filter obtained
		// here is also handed to the data filter panel at the end. Call it after setMode and
		// before showing the dialog.
		RowFilter theFilter = ( (TableRowSorter) _table.getRowSorter()).getRowFilter();
		ExtractDuplicateFilter exFilter = ((MasterListingTableModel)_table.getModel()).getFilter(theFilter);
		// Group listings hide the assigned, type, linked and adhoc controls and show the orphan
		// pair; the duplicate, missing-record and collapse controls appear only in extract mode.
		if( _table.getModel() instanceof GroupListingTableModel ) {
			_hideAssignCheckBox.setVisible(false);
			_typeCheck.setVisible(false);
			_dssMappedFBtn.setVisible(false); 
			_dssMappedBBtn.setVisible(false);
			_dssNotMappedFBtn.setVisible(false);
			_dssNotMappedBBtn.setVisible(false);
			_dssAdhocMappedFBtn.setVisible(false);
			_dssAdhocMappedBBtn.setVisible(false);
			_dssAdhocNotMappedFBtn.setVisible(false);
			_dssAdhocNotMappedBBtn.setVisible(false);
			_orphanModelBBtn.setVisible(true);
			_orphanModelFBtn.setVisible(true);
			if(_mode.equals(EXTRACT_MODE)) {
				_duplicateDestBBtn.setVisible(true);
				_duplicateDestFBtn.setVisible(true);
				_dssMatchFBtn.setVisible(true);
				_dssMatchBBtn.setVisible(true);
				_collapseCheckBox.setVisible(true); 
			}
			else {
				_duplicateDestBBtn.setVisible(false);
				_duplicateDestFBtn.setVisible(false);
				_dssMatchFBtn.setVisible(false);
				_dssMatchBBtn.setVisible(false);
				_collapseCheckBox.setVisible(false); 				
			}
		}
		else {
			// Non-group listings show the linked and not-linked pairs, the type box and the
			// hide-assigned box, and hide the missing-record, orphan, duplicate and adhoc pairs
			// whatever the mode.
			_dssMatchFBtn.setVisible(false);
			_dssMatchBBtn.setVisible(false);
			_dssMappedFBtn.setVisible(true); 
			_dssMappedBBtn.setVisible(true);
			_dssNotMappedFBtn.setVisible(true);
			_dssNotMappedBBtn.setVisible(true);
			_dssAdhocMappedFBtn.setVisible(false);
			_dssAdhocMappedBBtn.setVisible(false);
			_dssAdhocNotMappedFBtn.setVisible(false);
			_dssAdhocNotMappedBBtn.setVisible(false);
			_orphanModelBBtn.setVisible(false);
			_orphanModelFBtn.setVisible(false);
			_duplicateDestBBtn.setVisible(false);
			_duplicateDestFBtn.setVisible(false);
			_typeCheck.setVisible(true);
			_hideAssignCheckBox.setVisible(true);
			if(_mode.equals(EXTRACT_MODE)) {
				_collapseCheckBox.setVisible(true); 
			}
			else {
				_collapseCheckBox.setVisible(false);
			}
			// The hide-assigned box is loaded from the filter only when the model reports such a
			// filter; otherwise it keeps its previous selection, which is unselected on first use.
			if( ((MasterListingTableModel)_table.getModel()).hasCollapsedUsedFilter() )
				_hideAssignCheckBox.setSelected(exFilter._bCollapseUsed);
		}
		// Overrides the selection made during construction, for every model.
		_collapseCheckBox.setSelected(((MasterListingTableModel)_table.getModel()).hasCollapsedDupFilter());
		// Group listings skip the type box, leaving its selection as it was.
		if( !( _table.getModel() instanceof GroupListingTableModel) )
			_typeCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.DESTINATION_TYPE.toString()));
		_alternativeCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.ALTERNATIVE.toString()));
		_indexCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.INDEX.toString()));
		_locationCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.DESTINATION_LOCATION.toString()));
		_modelCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.MODEL.toString()));
		_parameterCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.DESTINATION_PARAMETER.toString()));
		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		Preferences prefNode = prefs.getNode("ExtractEditorColor");
		// Each color falls back to a default when nothing is stored: red, blue or (128, 0, 128)
		// text for missing, orphan and duplicate rows, and the table's own colors otherwise. new
		// Color(int) ignores the alpha byte, so colors come back opaque; for example, with nothing
		// stored, FGDuplicateDest yields 0xFF800080, which is -8388480, and is read back as red
		// 128, green 0, blue 128.
		int iCol = prefNode.getInt("FGMissingRecord", Color.RED.getRGB());
		Color col = new Color(iCol);
		_dssMatchFBtn.setColor(col);
		iCol = prefNode.getInt("BMissingRecord", _table.getBackground().getRGB());
		col = new Color(iCol);
		_dssMatchBBtn.setColor(col);
		iCol = prefNode.getInt("FGOrphanedModel", Color.BLUE.getRGB());
		col = new Color(iCol);
		_orphanModelFBtn.setColor(col);
		iCol = prefNode.getInt("BOrphanedModel", _table.getBackground().getRGB());
		col = new Color(iCol);
		_orphanModelBBtn.setColor(col);
		iCol = prefNode.getInt("FGDuplicateDest", (new Color(128, 0, 128)).getRGB());
		col = new Color(iCol);
		_duplicateDestFBtn.setColor(col);
		iCol = prefNode.getInt("BDuplicateDest", _table.getBackground().getRGB());
		col = new Color(iCol);
		_duplicateDestBBtn.setColor(col);
		iCol = prefNode.getInt("FMappedModel", _table.getForeground().getRGB());
		col = new Color(iCol);
		_dssMappedFBtn.setColor(col);
		iCol = prefNode.getInt("BMappedModel", _table.getBackground().getRGB());
		col = new Color(iCol);
		_dssMappedBBtn.setColor(col);
		iCol = prefNode.getInt("FNotMappedModel", _table.getForeground().getRGB());
		col = new Color(iCol);
		_dssNotMappedFBtn.setColor(col);
		iCol = prefNode.getInt("BNotMappedModel", _table.getBackground().getRGB());
		col = new Color(iCol);
		_dssNotMappedBBtn.setColor(col);
		iCol = prefNode.getInt("FNotMappedAdhoc", _table.getForeground().getRGB());
		col = new Color(iCol);
		_dssAdhocNotMappedFBtn.setColor(col);
		iCol = prefNode.getInt("BNotMappedAdhoc", _table.getBackground().getRGB());
		col = new Color(iCol);
		_dssAdhocNotMappedBBtn.setColor(col);
		iCol = prefNode.getInt("FMappedAdhoc", _table.getForeground().getRGB());
		col = new Color(iCol);
		_dssAdhocMappedFBtn.setColor(col);
		iCol = prefNode.getInt("BMappedAdhoc", _table.getBackground().getRGB());
		col = new Color(iCol);
		_dssAdhocMappedBBtn.setColor(col);
		// Lets the data filter panel load its own fields from the same filter, then resets the
		// modified state last, after every control has been set.
		_dataFilterPanel.fillForm(exFilter);
		setModified(false);
	}

}
