/*
 * A Swing test harness that loads WAT plugins and a chosen study so that a plugin's metadata, edit
 * actions, data locations, reports and graphic elements can be inspected, run and written to a
 * text report. main loads the plugins, fills the plugin combo and polls through PluginWatcher for
 * plugins that register late, then shows the frame. Picking a plugin fills the Plugins tab and
 * sets _currentPlugin. Opening a .sty study lists its simulations, and picking a simulation and
 * then an alternative sets _currentAlt and fills the Simulations tab from the current plugin. Most
 * action buttons read those two fields, so a plugin and an alternative must be chosen before they
 * do anything. Recently opened studies are kept in a File menu and stored in user preferences.
 */
package hec2.wat.util;

import com.rma.client.ExceptionDialog;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.ProjectMenuItem;
import com.rma.util.PlugInLoader;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.EditActionImpl;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 * A frame with two tabs: Plugins shows the selected plugin's general data, and Simulations shows
 * data tied to one model alternative of the open study.
 */
public class PluginTester
    extends RmaJFrame
{
	//----- Variables & Constructors
	private RmaJComboBox 			_pluginCombo;
	/**
	 * Path of the study file. openStudyAction and reopenProjectAction set its text and then call
	 * projectSelectedAction themselves, which reads the path back from here.
	 */
	private RmaFileChooserField 	_projectField;
  // General Plugin Info
	private JTextField 				_descriptionField;
	private JTextField 				_programOrderField;
	private JCheckBox 				_hasImporter;
	private JButton 				_displayAppButton;
	private JButton					_displayEditorButton;
	/**
	 * Global edit actions of a displayable plugin, emptied for other plugins. Selecting one
	 * enables the Display Editor button.
	 */
	private RmaJList 				_globalEditorActionListField;
  // fields for the model alternative, sim, etc. 
	private RmaJComboBox 			_modelAltCombo;
	private RmaJList				_actionsListField;
	private JButton 				_runActionButton;
	private RmaJList 				_reportsListField;
	private RmaJComboBox 			_locationCombo;
	/**
	 * Columns are Name, Type (the location's toString) and Param. The table is refilled for the
	 * current alternative and the Input/Output choice.
	 */
	private RmaJTable 				_locationTable;
	/**
	 * Column 0 holds the element type and column 1 holds the GraphicElement object itself, which
	 * elementAction reads back to open its editor.
	 */
	private RmaJTable 				_elementTable;

	private JButton 				_displayElementButton;
	private JButton					_displayButton;
	private JLabel 					_iconLabel;
	private RmaJDescriptionField 	_programOrderDescField;
	private JButton 				_generateReportButton;

	private RmaFileChooserField 	_outputReportField;
	/**
	 * The most recent error dialog. Each error builds a new one and replaces this reference.
	 */
	private ExceptionDialog 		_exDialog;
	/**
	 * Set only by selectPluginAction and null until a plugin is chosen. PluginWatcher also reads
	 * it to restore the selection after a refill.
	 */
	private WatPlugin 				_currentPlugin = null;
	/**
	 * The alternative whose data fills the Simulations tab. It is set only by selectAltAction, and
	 * only when the current plugin is a DisplayableWatPlugin.
	 */
	private ModelAlternative 		_currentAlt = null;

	private RmaJComboBox 			_simulationCombo;
	/**
	 * The simulation picked in the simulation combo; its model alternatives fill the alternative
	 * combo.
	 */
	private WatSimulation 			_currentSimulation;
	private JButton                 _viewReportButton;
	private JTextField              _pluginProjectNameField;
	private JTabbedPane 			_tabbedPane;
    /**
     * Recently opened studies, newest first. Each entry is a ProjectMenuItem whose text is the
     * study name and whose name is its path.
     */
    private JMenu                   _recentStudyMenu;
    /**
     * Cap on recent-study entries. When the menu is full, the last (oldest) item is dropped before
     * a new one goes in at the top.
     */
    private int 					_maxReopenProjectCnt = 5;
    /**
     * Shows the list the selected plugin returns from getModelAlternatives(null).
     */
    private RmaJList 				_pluginAltList;

    //----- Implementation
    
	/**
	 * Constructor
	 */
	public PluginTester()
	{
		super();
		setTitle( "WAT Plugin Tester" );
		// Controls must exist before listeners are attached. buildMenus, run inside buildControls,
		// must create the recent-study menu before saved entries are loaded into it.
		buildControls();
		buildListeners();
        loadLastProjectsMenu(getPreferences());
		// pack lays out the components first, and setSize then replaces the packed size with a
		// fixed 600 by 800 frame.
		pack();
		setSize( 600, 800 );
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Lays out the frame: a study chooser row across the top, the tab pane below it taking all
	 * extra space, and the menu bar.
	 */
	private void buildControls()
	{
		this.setLayout( new GridBagLayout() );
		JLabel label;

		// the top of this dialog is a project chooser panel
		JPanel topPanel = new JPanel( new GridBagLayout() );
		// The top panel spans the full width with no vertical weight, so it keeps its height while
		// the tabs below grow.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add( topPanel, gbc );
		{
			label = new JLabel( "Project:" );
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets(  5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			topPanel.add( label, gbc );
			
			_projectField = new RmaFileChooserField();
			List<RMAFilenameFilter> filters = new ArrayList<RMAFilenameFilter>( 1 );
			// Only .sty study files are offered, and that filter is preselected.
			RMAFilenameFilter filter = new RMAFilenameFilter( "sty", "HEC-WAT Study File (*.sty)" );
			filters.add( filter );
			_projectField.setFilters( filters );
			_projectField.setSelectedFilter( filter );
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.insets = new Insets(  5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			topPanel.add( _projectField, gbc );			
		}
		
		// Reuses the constraint object from the project field, overwriting position, span,
		// weights, fill and insets so the tabs fill all the space below the chooser.
		_tabbedPane = new JTabbedPane();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add( _tabbedPane, gbc );
		
		// The Plugins tab is added first, so it is tab 0 and is the one shown at start;
		// Simulations follows it.
		buildPluginPanel();
		
		buildSimulationPanel();
		
		// now build the menus
		buildMenus();
	}
		
	/**
	 * Builds the Plugins tab: the plugin combo across the top, then a details panel whose
	 * read-only fields, importer flag, alternative list and global edit actions are all filled by
	 * selectPluginAction.
	 */
	protected void buildPluginPanel()	{

		JPanel pluginPanel = new JPanel( new GridBagLayout() );
		_tabbedPane.addTab( "Plugins", pluginPanel );
		JLabel label = new JLabel( "Plugin:" );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		pluginPanel.add( label, gbc );

		_pluginCombo = new RmaJComboBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pluginPanel.add( _pluginCombo, gbc );
		
		// The details panel takes all remaining space in the tab. In its grid, labels sit in
		// column 0, values in column 1, and the global actions box in column 2 spanning rows 0 to
		// 4.
		JPanel descPanel = new JPanel( new GridBagLayout() );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		pluginPanel.add( descPanel, gbc );
		
		label = new JLabel( "Description:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		descPanel.add( label, gbc );

		_descriptionField = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		descPanel.add( _descriptionField, gbc );
		_descriptionField.setEditable( false );
		
		label = new JLabel( "Project Name:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets(  5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		descPanel.add( label, gbc );

		_pluginProjectNameField = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		descPanel.add( _pluginProjectNameField, gbc );
		_pluginProjectNameField.setEditable( false );

		// The program order box spans both columns at row 2. Inside it, the name field sits
		// between its label and the plugin's icon.
		JPanel programOrderPanel = new JPanel( new GridBagLayout() );
		programOrderPanel.setBorder( new TitledBorder( "Program Order Item" ) );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.gridwidth = 2;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		descPanel.add( programOrderPanel, gbc );
		{
			label = new JLabel( "Name:" );
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets(  5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			programOrderPanel.add( label, gbc );

			_programOrderField = new JTextField();
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			programOrderPanel.add( _programOrderField, gbc );
			_programOrderField.setEditable( false );

			_iconLabel = new JLabel( "" );
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 1;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			programOrderPanel.add( _iconLabel, gbc );

			label = new JLabel( "Description:" );
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			programOrderPanel.add( label, gbc );

			_programOrderDescField = new RmaJDescriptionField();
			_programOrderDescField.setEditable(false);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			programOrderPanel.add( _programOrderDescField, gbc );

		}

		label = new JLabel( "Model Alternatives:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.;
		// This tiny weight gives the label row a sliver of the extra height, so the list below,
		// weighted 1, gets nearly all of it.
		gbc.weighty = .001;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		descPanel.add( label, gbc );
				
		_pluginAltList = new RmaJList();
		label.setLabelFor( _pluginAltList );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		descPanel.add( new JScrollPane( _pluginAltList ), gbc);
		
		// Disabled, so it only shows what canImport returned and the user cannot toggle it.
		_hasImporter = new JCheckBox( "Has Importer" );
		_hasImporter.setEnabled( false );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		descPanel.add( _hasImporter, gbc );
		
		// Stays disabled until a plugin is selected or an alternative is picked.
		_displayAppButton = new JButton( "Display Application" );
		_displayAppButton.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		descPanel.add( _displayAppButton, gbc );
				
		JPanel actionPanel = new JPanel( new GridBagLayout() );
		actionPanel.setBorder( new TitledBorder( "Global Edit Actions" ) );
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		// Spans rows 0 to 4, beside the description, project name, program order, alternatives
		// label and alternatives list rows.
		gbc.gridheight = 5;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		descPanel.add( actionPanel, gbc );
		
		_globalEditorActionListField = new RmaJList();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.gridheight = 2;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane editorActionListFieldSP = new JScrollPane( _globalEditorActionListField );
		actionPanel.add( editorActionListFieldSP, gbc );
		
		_displayEditorButton = new JButton( "Display Editor" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.;
		// The near-zero weight keeps the button row from taking the list's extra height.
		gbc.weighty = .0001;
		gbc.insets = new Insets( 5, 0, 0, 5 );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		actionPanel.add( _displayEditorButton, gbc );
		// Enabled once an entry in the global action list is selected.
		_displayEditorButton.setEnabled(false);
	}
	
	/**
	 * Builds the Simulations tab from top to bottom: simulation and alternative combos, the
	 * alternative's actions, data locations, reports, graphic elements and the report file row. It
	 * also installs the window-closing handler.
	 */
	protected void buildSimulationPanel() {
		//---- Build the model tab controls
		
		JPanel modelPanel = new JPanel( new GridBagLayout() );
		modelPanel.setBorder( new TitledBorder( "Model" ) );
		_tabbedPane.addTab( "Simulations", modelPanel );
		
		JPanel altPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The combo section spans the full width with no vertical weight, so it keeps its height
		// above the growing sections.
		modelPanel.add( altPanel, gbc );
		{
			JLabel label = new JLabel( "Simulation:" );
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			altPanel.add( label, gbc );

			_simulationCombo = new RmaJComboBox();
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			altPanel.add( _simulationCombo, gbc );

			label = new JLabel( "Alternatives:" );
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			altPanel.add( label, gbc );

			_modelAltCombo = new RmaJComboBox();
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			altPanel.add( _modelAltCombo, gbc );

		}
		
		// A section with gridwidth 1 shares a row with the next section that ends the row. So
		// actions sit beside data locations, and reports sit beside graphic elements.
		JPanel actionsPanel = new JPanel( new GridBagLayout() );
		actionsPanel.setBorder( new TitledBorder( "Actions" ) );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		modelPanel.add( actionsPanel, gbc );
		{
			// add a list of actions
			_actionsListField = new RmaJList();
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.gridheight = 2;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			JScrollPane actionsListFieldSP = new JScrollPane( _actionsListField );
			actionsPanel.add( actionsListFieldSP, gbc );
			
			_runActionButton = new JButton( "Run Action" );
			_runActionButton.setEnabled( false );
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets(5, 0, 0, 5);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			actionsPanel.add(_runActionButton, gbc);
		}
		
		JPanel dataPanel = new JPanel( new GridBagLayout() );
		dataPanel.setBorder( new TitledBorder( "Data Locations" ) );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		modelPanel.add( dataPanel, gbc );
		{
			JPanel panel = new JPanel( new GridBagLayout() );
			JLabel label = new JLabel( "Type:" );
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			panel.add( label, gbc );

			// Index 0 is Input and index 1 is Output. selectLocationAction and selectAltAction
			// pass this index to getDataLocations.
			_locationCombo = new RmaJComboBox( new String[] { "Input", "Output" } );
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			panel.add( _locationCombo, gbc );
			
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			dataPanel.add( panel, gbc );
			
			// Ten blank rows show until an alternative fills the table. Cells are read-only and no
			// selection is allowed.
			_locationTable = new RmaJTable( this, new String[] { "Name", "Type", "Param" } );
			_locationTable.setRowSelectionAllowed( false );
			_locationTable.setColumnSelectionAllowed( false );
			_locationTable.appendRows( 10 );
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.gridheight = 2;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			dataPanel.add( _locationTable.getScrollPane(), gbc );
			_locationTable.setEditable( false );
		}

		JPanel reportsPanel = new JPanel( new GridBagLayout() );
		reportsPanel.setBorder( new TitledBorder( "Reports" ) );
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		modelPanel.add( reportsPanel, gbc );
		{
			_reportsListField = new RmaJList( new RmaListModel( true ) );
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.gridheight = 2;
			gbc.insets = new Insets(  5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			JScrollPane reportsListFieldSP = new JScrollPane( _reportsListField );
			reportsPanel.add( reportsListFieldSP, gbc );

		}
		
		JPanel elemPanel = new JPanel( new GridBagLayout() );
		elemPanel.setBorder( new TitledBorder( "Graphic Elements" ) );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		modelPanel.add( elemPanel, gbc );
		{
			// Single-interval row selection; any change to it enables the element editor button.
			_elementTable = new RmaJTable( this, new String[] { "Type", "Name" } ); 
			_elementTable.appendRows( 10 );
			_elementTable.setColumnSelectionAllowed( false );
			_elementTable.setRowSelectionAllowed( true );
			_elementTable.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
			
			gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.gridheight = 2;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			elemPanel.add( _elementTable.getScrollPane(), gbc );
			_elementTable.setEditable( false );
			

			_displayElementButton = new JButton( "Display Element Editor" );
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.weightx = 0.;
			gbc.weighty = 0.;
			gbc.insets = new Insets( 5, 0, 0, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			elemPanel.add( _displayElementButton, gbc );
			// Enabled from the start. elementAction still does nothing unless a row holding an
			// element is selected and the plugin can display editors.
			_displayElementButton.setEnabled( true );		

		}
				
		JPanel panel = new JPanel( new GridBagLayout() );
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		modelPanel.add( panel, gbc );
		{
			// Report path. Choosing a file enables Generate Test Report, and the written report
			// can then be opened with the ... button.
			_outputReportField = new RmaFileChooserField();
			List<RMAFilenameFilter> reportFilters = new ArrayList<RMAFilenameFilter>( 1 );
			reportFilters.add( new RMAFilenameFilter( "txt", "Text File File (*.txt)" ) );

			_outputReportField.setFilters( reportFilters );
			
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.insets = new Insets(  5, 5, 5, 0 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			panel.add( _outputReportField, gbc );

			_generateReportButton = new JButton( "Generate Test Report" );
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = .1;
			gbc.insets = new Insets( 5, 5, 5, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			panel.add( _generateReportButton, gbc );
			_generateReportButton.setEnabled( false );

			_viewReportButton = new JButton( "..." );
			_viewReportButton.setToolTipText( "View Generated Report" );
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.weightx = 0.;
			gbc.weighty = 0;
			gbc.insets = new Insets( 5, 5, 5, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			panel.add( _viewReportButton, gbc );
			_viewReportButton.setEnabled( false );
			
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 5;
			gbc.weightx = 1.;
			gbc.weighty = 0.;
			gbc.gridwidth = 2;
			gbc.insets = new Insets( 5, 5, 5, 5 );
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
		}
		
		// On close, each SimpleWatPlugin in the combo is closed with true, and then the JVM exits.
		// Closing the window therefore ends the whole program, not just this frame.
		this.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				int count = _pluginCombo.getItemCount();
				for( int i = 0; i < count; ++i )
				{
					Object obj = _pluginCombo.getItemAt( i );
					// Only items of this type get close called; main fills the combo from a
					// List<SimpleWatPlugin>.
					if( obj instanceof SimpleWatPlugin )
					{
						((SimpleWatPlugin) obj).close( true );
					}
				}
				
				setVisible( false );
				System.exit( 0 );
			}
		} );
	}
	
	/**
	 * Builds a File menu with Open Study (mnemonic O) and a Recent Studies submenu, which
	 * updateRecentStudiesMenu and loadLastProjectsMenu fill.
	 */
	private void buildMenus()
	{
        JMenuBar mbar = new JMenuBar();
        JMenu fileMenu = new JMenu( "File" );
        fileMenu.setMnemonic( 'F' );
        mbar.add( fileMenu );
        JMenuItem menuItem = new JMenuItem( "Open Study...", KeyEvent.VK_O );
        menuItem.addActionListener( e-> { openStudyAction(); } );
        fileMenu.add(menuItem);
        fileMenu.addSeparator();
        _recentStudyMenu = new JMenu( "Recent Studies" );
        fileMenu.add(_recentStudyMenu);
        fillRecentStudyMenu();
        setJMenuBar( mbar );
	}

	private void fillRecentStudyMenu() {
		// TODO implement me
		System.out.println( "fillRecentStudyMenu TODO implement me" );		
	}

	/**
	 * select a study by opening a file chooser.
	 */
	private void openStudyAction() {
        // The chooser starts in the current study's directory when a WatProject is loaded.
        // Otherwise dir stays null and JFileChooser opens in the user's default directory.
        Project prj = Project.getCurrentProject();

        String dir = null;
        if(prj instanceof WatProject)
        {
        	dir = prj.getProjectDirectory();
        }

        JFileChooser chooser = new JFileChooser( dir );
        RMAFilenameFilter filter = new RMAFilenameFilter("sty", "WAT Studies");
        chooser.addChoosableFileFilter(filter);
        // The accept-all filter is removed, so only .sty files can be picked.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter( filter );
        int opt = chooser.showOpenDialog( this );
        // Cancel or a chooser error leaves the current study untouched.
        if(opt != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File f = chooser.getSelectedFile();
        // The path goes into the study field first because projectSelectedAction reads the study
        // path from that field.
        _projectField.setText(f.getAbsolutePath() );
        projectSelectedAction();
    }

    /**
     * Loads the study behind a Recent Studies item. A null event, or one whose source is not a
     * ProjectMenuItem, does nothing.
     */
    private void reopenProjectAction(ActionEvent pe)
    {

        if(pe==null)
        {
			return;
        }

        Object src = pe.getSource();

        if(src instanceof ProjectMenuItem)
        {
            ProjectMenuItem pmi = (ProjectMenuItem)src;
            // The menu item's name is the path to reopen.
            String path = pmi.getName();
            // As in openStudyAction, the field text must be set before projectSelectedAction reads
            // it.
            _projectField.setText( path );
            projectSelectedAction();
		}
    }
	
	/**
	 * add listeners to the various controls
	 */
	private void buildListeners(){

		// Selection changes in the plugin combo, including programmatic ones that fire an action
		// event, run selectPluginAction.
		_pluginCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectPluginAction();
			}
		} );
		_projectField.addFileSelectedListener( new FileSelectedListener(){
			public void fileSelected( FileSelectedEvent event )
			{
				projectSelectedAction();
			}		
		} );

		_displayEditorButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				displayEditorAction();
			}
		} );
		// Selection listeners fire on every change, including deselection, so the enable calls can
		// run with nothing selected. The button handlers check the selected value again before
		// acting.
		_globalEditorActionListField.addListSelectionListener(
			new ListSelectionListener(){
				public void valueChanged( ListSelectionEvent e ){
					globalEditorActionSelected();
				}
			}
		);
		_actionsListField.addListSelectionListener( 
			new ListSelectionListener(){
				public void valueChanged( ListSelectionEvent e ){
					actionSelected();
				}
			}
		);
		_displayAppButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				displayAppAction();
			}
		} );
		// Clearing or refilling the simulation combo can also reach this listener.
		// selectSimulationAction checks the item's type, so a null selection only clears the
		// alternatives.
		_simulationCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				selectSimulationAction();
			}
		} );
		_modelAltCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				selectAltAction();
			}
		} );

		_runActionButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				selectActionAction();
			}
		} );
		_locationCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				selectLocationAction();
			}
		} );
		// Listens on the table's selection model, so any change of the selected rows enables the
		// element editor button.
		_elementTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				elementTypeAction();
			}
		} );
		_displayElementButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				elementAction();
			}
		} );
		// Choosing a report file is the only thing that enables Generate Test Report.
		_outputReportField.addFileSelectedListener(new FileSelectedListener(){
			public void fileSelected( FileSelectedEvent event )
			{
				reportFileSelectedAction();
			}		
		} );
		_generateReportButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				generateReportAction();
			}
		} );
		_viewReportButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				viewReportAction();
			}
		} );		
	}
	
	private void reportFileSelectedAction() {
		_generateReportButton.setEnabled(true);
	}

	/**
	 * Loads the study named in the project field and lists its simulations. The work is queued on
	 * the event thread after the wait cursor is set, and the finally block restores the cursor on
	 * every path, including the early return for a missing file.
	 */
	protected void projectSelectedAction()
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				try
				{
					// Both combos are cleared before the file check. A missing file therefore
					// leaves them empty while Project still holds the previous study.
					_modelAltCombo.removeAllItems();
					_simulationCombo.removeAllItems();
					RmaFile file =  new RmaFile( _projectField.getText() );
					if( !file.exists() )
					{
						return;
					}
					// The WatProject is built with a null first argument and loaded from the file.
					// It then becomes the global current project, which openStudyAction later
					// reads for its start directory.
					WatProject wtr = new WatProject( null, file );
					wtr.loadProjectFile();
					Project.setCurrentProject( wtr );
					try
					{
						if( Project.getCurrentProject() != null )
						{
							// Each simulation is loaded through its manager proxy, and a proxy
							// that yields null is skipped.
							List<ManagerProxy> proxies = Project.getCurrentProject().getManagerProxyListForType( WatSimulation.class );
							for ( int i = 0; i < proxies.size(); i++ )
							{
								ManagerProxy proxy = proxies.get( i );
								WatSimulation sim = ( WatSimulation ) proxy.loadManager();
								if( sim != null )
								{
									_simulationCombo.addItem( sim );
								}
							}
							// No simulation is left selected, so the alternative combo stays empty
							// until the user picks one.
							_simulationCombo.setSelectedIndex( -1 );
							updatePluginProjectName();
							// A successful load moves or adds the study at the top of Recent
							// Studies and saves the menu to preferences.
							updateRecentStudiesMenu(wtr.getName(), file.getAbsolutePath(), true);
							return;
						}
					}
					catch( Exception e )
					{
						// Any failure while listing simulations is shown in the error dialog, and
						// the method returns.
						handleException( e );
						return;
					}
				}
				finally 
				{
					setCursor( Cursor.getDefaultCursor() );
				}
			}
		} );
	}

	
	/**
	 * Puts a study at the top of Recent Studies. Example with a cap of 5 and items A,B,C,D,E:
	 * reopening C gives C,A,B,D,E and returns; a new F drops E and gives F,A,B,C,D. A missing name
	 * or path adds nothing.
	 */
	private void updateRecentStudiesMenu(String projectName, String projectPath, boolean savePrefs)
	{
		if (projectName == null || projectPath == null)
			return;

		ProjectMenuItem menuItem = new ProjectMenuItem( projectName, projectPath );

		File f = new File(projectPath);
		// An entry whose file no longer exists is still listed, but disabled.
		menuItem.setEnabled(f.exists());

		JMenu reopenMenu = _recentStudyMenu;
		int cnt = reopenMenu.getMenuComponentCount();
		for(int i=0; i<cnt; i++)
		{
			JMenuItem currentMenuItem = (JMenuItem)reopenMenu.getMenuComponent( i );
			// Matching uses ProjectMenuItem.equals against the new item. On a match, the existing
			// item is reused and moved, no listener is added and preferences are not saved.
			if( menuItem.equals( currentMenuItem ) )
			{
				reopenMenu.remove(currentMenuItem);
				reopenMenu.insert(currentMenuItem, 0);
				return;
			}
		}
		
		if(cnt >= _maxReopenProjectCnt)
		{
			if (cnt > 0)
			{
				reopenMenu.remove(cnt-1);
			}
		}

		reopenMenu.insert(menuItem, 0);

		// Only new items get the reopen listener; a moved item keeps the listener it got when
		// first inserted.
		menuItem.addActionListener( e-> reopenProjectAction( e ) );
		
		// loadLastProjectsMenu passes false, so reading preferences does not rewrite them once per
		// loaded item.
		if(savePrefs)
		{
			// save recent changes to the menu item list
			
			Preferences prefs = getPreferences();
			if(prefs != null)
				saveLastProjectsMenu( prefs );
		}
	}
	/**
	 * Writes the menu to the lastProjects child node: the item count, the cap, then
	 * lastProjectName<i> and lastProjectPath<i> for each position, with index 0 as the top item.
	 * Keys from earlier saves at indexes at or beyond the new count stay in the node, but loading
	 * reads only up to the count.
	 */
	private void saveLastProjectsMenu(Preferences prefs)
	{
        if(prefs==null) 
        {
        	return;
        }

		int maxReopenProjectCnt = _maxReopenProjectCnt;
		Preferences projectsNode = prefs.node("lastProjects");
        JMenu reopenMenu = _recentStudyMenu;
        if(reopenMenu==null)
        {
        	return;
        }

		int menuCnt = reopenMenu.getMenuComponentCount();
		projectsNode.putInt("lastProjectCnt", menuCnt);
		projectsNode.putInt("maxProjectCnt", maxReopenProjectCnt);

        for (int i = 0; i < menuCnt; i++)
        {
			// The cast holds because updateRecentStudiesMenu is the only code here that adds to
			// this menu, and it inserts ProjectMenuItems.
			ProjectMenuItem pmi = (ProjectMenuItem)reopenMenu.getMenuComponent(i);
			projectsNode.put("lastProjectName"+i, pmi.getText());
			projectsNode.put("lastProjectPath"+i, pmi.getName());
        }
	}

	/**
	 * Reads entries from the last saved index down to 0. Each one is inserted at the top, so the
	 * saved order comes back. Example: saved A at 0, B at 1, C at 2 are added as C, then B, then
	 * A, giving A,B,C. An entry missing either key is skipped.
	 */
	void loadLastProjectsMenu(Preferences prefs)
	{
        if(prefs==null)
        {
        	return;
        }

		int maxReopenProjectCnt = _maxReopenProjectCnt;
		Preferences projectsNode = prefs.node("lastProjects");
        int lastProjectsSaved = projectsNode.getInt("lastProjectCnt", 0);

		maxReopenProjectCnt = projectsNode.getInt("maxProjectCnt", maxReopenProjectCnt);


        for (int i = (lastProjectsSaved-1); i >= 0; i--)
        {
        	String lastProjectName = projectsNode.get("lastProjectName"+i, null);
        	String lastProjectPath = projectsNode.get("lastProjectPath"+i, null);
			if(lastProjectName != null && lastProjectPath != null)
				updateRecentStudiesMenu(lastProjectName, lastProjectPath, false);
		}

	}

	/*
	 * Gets the preferences node used by the last projects menu.
	 * @return Preferences node
	 */
	private Preferences getPreferences()
	{
		// Uses the user preferences node for this class's package with a PluginTester child, so
		// recent studies persist per user across runs.
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		return prefs.node("PluginTester");
	}
	/**
	 * Shows the current plugin's project name, using <empty> and <null> so that an empty string
	 * and a missing name can be told apart. With no plugin the field is blanked. Errors from the
	 * plugin go to handleException.
	 */
	protected void updatePluginProjectName()
	{
		if( _currentPlugin == null)
		{
			_pluginProjectNameField.setText( "" );
			return;
		}
		try
		{
			String name = _currentPlugin.getProjectName();
			if( name != null )
			{
				if( name.isEmpty() )
				{
					_pluginProjectNameField.setText( "<empty>" );
				}
				else
				{
					_pluginProjectNameField.setText( name );
				}
			}
			else
			{
				_pluginProjectNameField.setText( "<null>" );				
			}
		}
		catch( Exception e )
		{
			handleException( e );
		}
	}

	/**
	 * This method and the two below only enable their buttons. Nothing in this class disables
	 * those buttons again, so each button handler checks the selection itself.
	 */
	protected void globalEditorActionSelected()
	{
		_displayEditorButton.setEnabled( true );
	}
	protected void actionSelected()
	{
		_runActionButton.setEnabled( true );
	}
	protected void elementTypeAction()
	{
		_displayElementButton.setEnabled( true );
	}
	
	
	/**
	 * Writes the test report to the chosen file as key = value lines: general plugin info and
	 * global action commands first. Only when an alternative has been picked does it add the study
	 * path, alternative name, actions, reports, location type, location rows and graphic element
	 * rows. All values come from what the tabs currently show.
	 */
	protected void generateReportAction() {
		RmaFile file = new RmaFile( this._outputReportField.getText() );
		if(!file.exists()) 
		{
			try{
				// A failure to create the file is shown in the error dialog, and the exists check
				// below then skips writing.
				file.createNewFile();
			}
			catch(IOException e) 
			{
				handleException(e);
			}
		}
        if(file.exists() )
        {
        	BufferedWriter writer;
			try {
				// FileWriter without append replaces any earlier report in this file.
				writer = new BufferedWriter(new FileWriter(file));
				if( writer == null )
				{
					System.out.println( "Unable to write the Plugin Report." + file.getPath() );
					JOptionPane.showMessageDialog( this, "Unable to write the Plugin Report." + file.getPath(), "Plugin Report Error", JOptionPane.ERROR_MESSAGE );
					return;
				}
				
				String line = "";

				try {
					// General Info
					line = "Plugin Name = " + _descriptionField.getText() ;
					writer.write(line);
					writer.newLine();
					
					line = "Program Order Name = " + _programOrderField.getText() ;
					writer.write(line);
					writer.newLine();
					
					line = "Program Order Description = " + _programOrderDescField.getText() ;
					writer.write(line);
					writer.newLine();
					
					line = "Has Importer = " + Boolean.toString( _hasImporter.isSelected() ) ;
					writer.write(line);
					writer.newLine();

					int c = _globalEditorActionListField.getItemCount();
					for( int i = 0; i < c; ++i )
					{
						Object obj = _globalEditorActionListField.getValueAt( i );
						// Only EditActionImpl entries have a command to write; other list items
						// are skipped. The report list below does the same with OutputElement.
						if( obj instanceof EditActionImpl )
						{
							line = "Edit Action = " + ((EditActionImpl)obj).getCommand();
							writer.write(line);
							writer.newLine();
						}
					}

					// Now write out the Alternative specific Information
					
					if (_currentAlt != null) {
						line = "WAT Watershed = " + _projectField.getText();
						writer.write(line);
						writer.newLine();

						line = "Plugin Alternative = " + _currentAlt.getName();
						writer.write(line);
						writer.newLine();

						c = _actionsListField.getItemCount();
						for (int i = 0; i < c; ++i) {
							Object obj = _actionsListField.getValueAt(i);
							if (obj instanceof EditActionImpl) {
								line = "Action = "
										+ ((EditActionImpl) obj).getCommand();
								writer.write(line);
								writer.newLine();
							}
						}
						
						c = _reportsListField.getItemCount();
						for (int i = 0; i < c; ++i) {
							Object obj = _reportsListField.getValueAt(i);
							if (obj instanceof OutputElement) {
								line = "Report = "
										+ ((OutputElement) obj).getCommand();
								writer.write(line);
								writer.newLine();
							}
						}

						line = "DataLocation Type = "
								+ (String) _locationCombo.getSelectedItem();
						writer.write(line);
						writer.newLine();

						c = _locationTable.getRowCount();
						for (int i = 0; i < c; ++i) {
							line = "Location = ";
							// Only String cells are added, each followed by a space. For example,
							// a row of Gage1, a type string and Flow becomes "Location = Gage1
							// <type> Flow " with a trailing space, and a blank row gives just
							// "Location = ".
							Vector row = _locationTable.getRow(i);
							for (int r = 0; r < row.size(); ++r) {
								Object obj = row.get(r);
								if (obj instanceof String)
									line += (String) obj + " ";
							}
							writer.write(line);
							writer.newLine();
						}

						c = _elementTable.getRowCount();
						for (int i = 0; i < c; ++i) {
							line = "Graphic Element = ";
							// Column 1 holds a GraphicElement, not a String, so each line carries
							// at most the element type from column 0.
							Vector row = _elementTable.getRow(i);
							for (int r = 0; r < row.size(); ++r) {
								Object obj = row.get(r);
								if (obj instanceof String)
									line += (String) obj + " ";
							}
							writer.write(line);
							writer.newLine();
						}
					}
					writer.flush();
					writer.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println( "Unable to write the Plugin Report." + file.getPath() );
				JOptionPane.showMessageDialog( this, "Unable to write the Plugin Report." + file.getPath(), "Plugin Report Error", JOptionPane.ERROR_MESSAGE );
				return;				
			}
			
			// The view button is enabled only here, so it works only after a report has been
			// written in this session.
			JOptionPane.showMessageDialog( this, "The Plugin report is done.", "Plugin Report Finished", JOptionPane.INFORMATION_MESSAGE );
			_viewReportButton.setEnabled( true );
        }
	}
	
	/**
	 * Opens the path in the report field in notepad.exe as a separate process. If the program
	 * cannot be started, the IOException is only printed.
	 */
	public void viewReportAction( ) {
		List<String> cmds = new ArrayList<String>( );
		cmds.add( "notepad.exe" );
		cmds.add( this._outputReportField.getPath() );
		ProcessBuilder pb = new ProcessBuilder( cmds );

		try {
			pb.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Opens the plugin's editor for the selected graphic element. It does nothing for a plugin
	 * that is not a DisplayableWatPlugin, or when no row is selected (row -1).
	 */
	protected void elementAction()
	{
		if( !(_currentPlugin instanceof DisplayableWatPlugin) )
		{
			return;
		}
		int row = _elementTable.getSelectedRow();
		if( row > -1 )
		{
			// Column 1 holds the GraphicElement put there by selectAltAction; the blank starting
			// rows hold no element and are ignored.
			Object obj = _elementTable.getCell( row, 1 );
			if( obj instanceof GraphicElement )
			{
				GraphicElement el = (GraphicElement) obj;
				((DisplayableWatPlugin)_currentPlugin).displayEditor( el );
			}
		}
	}

	/**
	 * Runs when the Input/Output combo changes. It refills the location table for the current
	 * alternative and the chosen index, clearing the table before adding rows, so a null list
	 * leaves it empty. Any exception goes to handleException.
	 */
	protected void selectLocationAction()
	{
		try
		{
			List<DataLocation> dls = _currentPlugin.getDataLocations( _currentAlt, _locationCombo.getSelectedIndex() );
			_locationTable.deleteCells();
			if( dls != null )
			{
				for( int i = 0; i < dls.size(); ++i )
				{
					DataLocation dl = dls.get( i );
					// Row order must match the table's Name, Type and Param columns.
					Vector row = new Vector();
					row.add( dl.getName() );
					row.add( dl.toString() );
					row.add( dl.getParameter() );
					_locationTable.appendRow( row );
				}
			}
		}
		catch( Exception e )
		{
			handleException( e );
		}
	}

	/**
	 * Runs the selected action's command on the current alternative. It needs an EditActionImpl
	 * selection, a plugin and an alternative; otherwise nothing happens.
	 */
	protected void selectActionAction()
	{
		Object obj = _actionsListField.getSelectedValue();
		if( obj instanceof EditActionImpl )
		{
			EditActionImpl ea = (EditActionImpl) obj;
			if( _currentPlugin != null && _currentAlt != null )
			{
				try
				{
					((DisplayableWatPlugin)_currentPlugin).editAction( ea.getCommand(), _currentAlt );
				}
				catch( Exception e )
				{
					handleException( e );
				}
			}
		}
	}

	/**
	 * The alternative combo is cleared first, so a null or non-simulation selection, such as index
	 * -1 after a study load, leaves no alternatives listed. In that case _currentSimulation keeps
	 * its old value.
	 */
	protected void selectSimulationAction() {
		Object obj = _simulationCombo.getSelectedItem();
		_modelAltCombo.removeAllItems();

		if( obj instanceof WatSimulation ) {
			_currentSimulation = ( WatSimulation ) obj;
			List<ModelAlternative> alts = _currentSimulation.getAllModelAlternativeList();
			if( alts != null && !alts.isEmpty() ) {
				for (int i = 0; i < alts.size(); ++i) {
					_modelAltCombo.addItem(alts.get(i));
				}
			}
			try {
				if (_currentSimulation != null) {
				}
			} catch (Exception e) {
				handleException(e);
			}
		}
	}
	
	/**
	 * Fills the Simulations tab for the picked alternative. The Display Application button is
	 * enabled first, even for a plugin that is not displayable, where the method then stops. Each
	 * of the four plugin queries has its own try, so a failing query still lets the others fill
	 * their parts.
	 */
	protected void selectAltAction()
	{
		Object obj = _modelAltCombo.getSelectedItem();
		_displayAppButton.setEnabled( true );

		if( !(_currentPlugin instanceof DisplayableWatPlugin ) ) { 
			return;
		}

		if( obj instanceof ModelAlternative )
		{
			_currentAlt = (ModelAlternative) obj;
			try
			{
				List<EditAction> edits = ((DisplayableWatPlugin)_currentPlugin).getEditActions( _currentAlt );
				if( edits != null )
				{
					// A null action list leaves the previous actions shown. A null report list
					// below clears the reports instead.
					_actionsListField.setListData( edits.toArray() );
				}
			}
			catch( Exception e )
			{
				handleException( e );
			}
			try 
			{
				List<OutputElement> reports = ((DisplayableWatPlugin)_currentPlugin).getOutputReports( _currentAlt );
				if( reports != null )
				{
					_reportsListField.setListData( reports.toArray() );
				} else {
					_reportsListField.clearPerformed();
				}
			}
			catch( Exception e )
			{
				handleException( e );
			}
			try
			{
				// The same fill as selectLocationAction, using the Input/Output choice currently
				// in the type combo.
				List<DataLocation> dls = _currentPlugin.getDataLocations( _currentAlt, _locationCombo.getSelectedIndex() );
				_locationTable.deleteCells();
				if( dls != null )
				{
					for( int i = 0; i < dls.size(); ++i )
					{
						DataLocation dl = dls.get( i );
						Vector row = new Vector();
						row.add( dl.getName() );
						row.add( dl.toString() );
						row.add( dl.getParameter() );
						_locationTable.appendRow( row );
					}
				}
			}
			catch( Exception e )
			{
				handleException( e );
			}
			try
			{
				List<GraphicElement> graphics = ((DisplayableWatPlugin)_currentPlugin).getGraphicElements( _currentAlt );
				_elementTable.deleteCells();
				if( graphics != null )
				{
					for( int i = 0; i < graphics.size(); ++i )
					{
						GraphicElement ge = graphics.get( i );
						Vector row = new Vector();
						// The element itself goes in column 1 so that elementAction can hand it to
						// displayEditor.
						row.add( ge.getElementType() );
						row.add( ge );
						_elementTable.appendRow( row );
					}
				}
			}
			catch( Exception e )
			{
				handleException( e );
			}			
		}
	}
	/**
	 * Asks the current plugin to show its application with no alternative; errors go to the error
	 * dialog.
	 */
	protected void displayAppAction()
	{
		if( _currentPlugin != null )
		{
			try
			{
				_currentPlugin.displayApplication();
			}
			catch( Exception e )
			{
				handleException( e );
			}			
		}
	}
	
	/**
	 * Shows the application on the current alternative. With no alternative, it shows an internal
	 * dialog with a message and returns without calling the plugin.
	 */
	private void displayAppWithAltAction() {
		if( _currentPlugin != null ) {
			if(_currentAlt == null ) {
				JOptionPane.showInternalInputDialog(this, "No Alterntive is selected to disloay in the application.", "No Alternative Selected", JOptionPane.INFORMATION_MESSAGE );
				return;
			}

			try
			{
				_currentPlugin.displayApplication( _currentAlt );
			}
			catch( Exception e )
			{
				handleException( e );
			}			
		}
		
	}
	/**
	 * Fills the Plugins tab from the selected plugin and makes it current. Name, program order,
	 * importer flag, global actions and alternatives are each read in a separate try, so a plugin
	 * that throws in one still shows the rest. The first three pass the exception's cause straight
	 * to a new ExceptionDialog; the last two go through handleException.
	 */
	private void selectPluginAction()
	{
		Object obj = _pluginCombo.getSelectedItem();
		if( obj instanceof WatPlugin )
		{
			_currentPlugin = (WatPlugin) obj;
			try
			{
				String name = _currentPlugin.getName();
				_descriptionField.setText( name );
			}
			catch( Exception e )
			{
				_exDialog = new ExceptionDialog( this, Thread.currentThread(), e.getCause() );
				_exDialog.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
				_exDialog.setVisible( true );
			}
			try
			{
				// The description and name come from one ProgramOrderItem; the icon comes from a
				// second getProgramOrderItem call.
				ProgramOrderItem order = _currentPlugin.getProgramOrderItem();
				_programOrderDescField.setText( order.getDescription() );
				_programOrderField.setText( order.getName() );				
				_iconLabel.setIcon( _currentPlugin.getProgramOrderItem().getIcon() );
			}
			catch( Exception e )
			{
				_exDialog = new ExceptionDialog( this, Thread.currentThread(), e.getCause() );
				_exDialog.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
				_exDialog.setVisible( true );
			}
			try
			{
				_hasImporter.setSelected( _currentPlugin.canImport() );
			}
			catch( Exception e )
			{
				_exDialog = new ExceptionDialog( this, Thread.currentThread(), e.getCause() );
				_exDialog.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
				_exDialog.setVisible( true );
			}
			try
			{
				if( _currentPlugin instanceof DisplayableWatPlugin )
				{
					DisplayableWatPlugin dPlugin = (DisplayableWatPlugin) _currentPlugin;
					List<EditAction> edits = dPlugin.getGlobalEditActions();
					if( edits != null )
					{
						_globalEditorActionListField.setListData( edits.toArray() );
					}
				} else {
					// A plugin that is not displayable has no global actions, so the list is
					// emptied rather than left from the previous plugin.
					Object[] x = new Object[0]; 
					_globalEditorActionListField.setListData( x );
				}
			}
			catch( Exception e )
			{
				handleException( e );
			}
			try
			{
				// getModelAlternatives is called with null, and its result is wrapped in a new
				// list model on each selection.
				List<ModelAlternative> alts = _currentPlugin.getModelAlternatives( null );
				RmaListModel altListModel = new RmaListModel( true, alts );
				_pluginAltList.setModel( altListModel );
			}
			catch( Exception e )
			{
				handleException( e );
			}
			_displayAppButton.setEnabled( true );
			// Refreshes the project name for the new plugin; projectSelectedAction also refreshes
			// it after each study load.
			updatePluginProjectName();
		}
	}
	
	/**
	 * Runs the selected global action's command, passing null in place of an alternative. Errors
	 * go to the error dialog.
	 */
	private void displayEditorAction()
	{
		Object obj = _globalEditorActionListField.getSelectedValue();
		if( obj instanceof EditActionImpl )
		{
			EditActionImpl ea = (EditActionImpl) obj;
			try
			{
				((DisplayableWatPlugin) _currentPlugin).editAction( ea.getCommand(), null );
			}
			catch( Exception e )
			{
				handleException( e );				
			}
		}
	}
	
	/**
	 * Fills the plugin combo with plugins.
	 */
	public void fillPluginCombo(List<SimpleWatPlugin> pluginList)
	{
		// A null list leaves the combo as it was. Otherwise the model is replaced, the first
		// plugin is selected if any exist, and selectPluginAction is called directly so the tab
		// matches the selection even if no action event fired.
		if ( pluginList == null ) return;
		RmaListModel newModel = new RmaListModel( true, pluginList );
		_pluginCombo.setModel( newModel );
		if (newModel.size() > 0)
		{
			_pluginCombo.setSelectedIndex(0);
		}
		selectPluginAction();
	}

	/**
	 * Relies on the combo's action listener to refresh the tab. PluginWatcher uses this to restore
	 * the plugin chosen before a refill.
	 */
	public void setSelectedPlugin( WatPlugin currentPlugin )
	{
		_pluginCombo.setSelectedItem( currentPlugin );
	}
	
	/**
	 * Sets the Windows look and feel, builds the frame, loads plugins and fills the combo, then
	 * runs PluginWatcher before showing the frame. An empty plugin list gets an information
	 * message.
	 */
	public static void main( String[] args )
	{
		try
		{
			// If this look and feel is unavailable, the exception is ignored and Swing keeps its
			// default.
			UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
		}
		catch( Exception e )
		{
		}
		
		// Set before plugins load, so any code that reads this system property during loading sees
		// it.
		System.setProperty( "PluginTestHarness", "true" );
		final PluginTester tester = new PluginTester();
		tester.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		PlugInLoader.loadPlugIns( "WatPluginMainClass" );
		List<SimpleWatPlugin> pluginList = WatPluginManager.getPlugins();
		tester.fillPluginCombo( pluginList );
		PluginWatcher watcher = new PluginWatcher( tester );
		// run is called directly, not through start, so polling happens on this thread. The frame
		// appears only after the watcher stops, which takes at least six polls of 50 ms each.
		watcher.run();
		tester.setVisible( true );

		if( pluginList == null || pluginList.isEmpty() )
		{
			JOptionPane.showMessageDialog( tester, "There are no plugins to test.", "No Plugins Found", JOptionPane.INFORMATION_MESSAGE );
		}
		return;
	}
	
	/**
	 * Polls WatPluginManager for plugins registered after the first fill and refills the tester's
	 * combo when the count grows.
	 */
	public static class PluginWatcher
		extends Thread
	{		
		/**
		 * Plugin count at the last fill; a refill happens only when a poll sees more than this.
		 */
		private int _initialNumPlugins;
		private PluginTester _tester;
		
		public PluginWatcher( PluginTester tester )
		{
			_tester = tester;
			// Initial baseline. It moves up to the new count each time a refill happens.
			_initialNumPlugins = WatPluginManager.getPlugins().size();
		}
		
		/**
		 * Polls the plugin manager every 50 ms and stops after six polls in a row with no growth,
		 * so the shortest run is about 300 ms. A count higher than the current baseline
		 * refills the combo. The idle counter is reset only when a plugin was selected at the
		 * time, so a refill with no selection still counts towards the stop.
		 */
		public void run()
		{
			int cnt = 0;
			do
			{
				try{ Thread.sleep( 50 ); }catch(InterruptedException ex){}
				List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
				int numPlugins = plugins.size();
				if( numPlugins > _initialNumPlugins )
				{
					// The chosen plugin is saved before the refill because fillPluginCombo selects
					// the first plugin and so replaces _currentPlugin. Example: with a baseline of
					// 3, polls see 3, 3, 4; cnt goes 1, 2, then the combo is refilled, the
					// baseline becomes 4, and cnt returns to 0 if a plugin had been chosen.
					WatPlugin currentPlugin = _tester._currentPlugin;
					_tester.fillPluginCombo( plugins );
					_initialNumPlugins = numPlugins;
					if( currentPlugin != null )
					{
						_tester.setSelectedPlugin( currentPlugin );
						cnt = 0;						
					}
				}
				else
				{
					++cnt;
				}
			}
			while( cnt <= 5 );
		}
	}

	/**
	 * Shows a new error dialog for the exception's direct cause when it has one, and for the
	 * exception itself otherwise. Only one level of cause is unwrapped.
	 */
	private void handleException( Exception e )
	{
		Throwable t = e;
		if( e.getCause() != null )
		{
			t = e.getCause();		
		}
		_exDialog = new ExceptionDialog( this, Thread.currentThread(), t );
		_exDialog.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		_exDialog.setVisible( true );
		
	}
}
