/*
 * Builds the form for creating a new watershed: the inherited file-chooser row is swapped for a
 * combo of project locations with a "..." button that creates new locations, and an inner options
 * panel adds map layers, a time zone, optional server settings and an optional import-from-file
 * field. The target directory is the selected location's directory joined with the entered name,
 * and the name is checked against the dialog's NewWatershedFactory whenever the name field loses
 * focus. Choosing a file to import locks units, time zone and maps and presets units and zone from
 * keys read out of that file. setOptionsFromWatershed copies settings from an existing watershed,
 * locks them, and from then on reports the panel as importing from that watershed.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.swing.ToolTipJPanel;
import com.rma.ui.NewProjectPanel;

import hec.gui.TimeZonePanel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.actions.CreateProjectLocationAction;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.factories.ServerInfoPageFactory;
import hec2.rts.lang.CanNetworkCheck;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.importer.ImporterI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.text.FilenameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Extends the generic new-project panel; most layout comes from super.createControls(), which this
 * class then rearranges, so the inherited _namePanel, _filePanel and _fileLabel must exist before
 * the changes here run.
 */
public class NewWatershedPanel extends NewProjectPanel
{
	/**
	 * Inner options panel. It is created in createControls before fillLocationsCombo runs, because
	 * updateImportFileFldFolder reaches into its import field.
	 */
	@SuppressWarnings("unused")
	//==INSTANCE FIELDS=====================================================================
	private WatershedOptionsPanel _panel;

	/**
	 * Takes the grid cell that _filePanel held inside _namePanel and holds the locations combo and
	 * its button.
	 */
	private JPanel _locationsPanel;

	/**
	 * Lists the known project locations; the selected one is the parent directory of the new
	 * watershed.
	 */
	private RmaJComboBox<ProjectLocation> _locationsCombo;

	private JButton _locationsBtn;
	/**
	 * Set by the import path's document listener, true after a path is inserted and false after it
	 * is removed; importingFromWatershed reads it when no source watershed is set.
	 */
	private boolean _importing;

	String _text = "";
	/**
	 * Stays null until setOptionsFromWatershed is called; once set it takes priority over the
	 * import field in importingFromWatershed and getImportingFromWatershedPath.
	 */
	private Watershed _sourceWksp;

	
	
	//==INSTANCE METHODS====================================================================
	protected void createControls() {
		
		//Let the super do it's work first
		super.createControls();
		// The entered name becomes a directory name in getSelectedPath and getSelectedFile, so the
		// name field gets a FilenameDocument.
		setNameDocument(new FilenameDocument());
		
		//Add options panel
		_panel = new WatershedOptionsPanel();
		// Grid row 6 with both weights at 1.0, so the options panel takes whatever space the rows
		// above leave.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_panel, gbc);
		
		//Modify the name panel
		GridBagLayout layout = (GridBagLayout) _namePanel.getLayout();
		// The file panel's constraints are read before it is removed, so the locations panel lands
		// in exactly the same cell.
		gbc = layout.getConstraints(_filePanel);
		_namePanel.remove(_filePanel);
		
		_locationsPanel = new JPanel(new GridBagLayout());
		_namePanel.add(_locationsPanel, gbc);
		
		// The inherited file label is kept and relabelled, so it now describes the locations
		// combo.
		_fileLabel.setText(RtsI18n.getI18n("NewWatershedDialog.Label.Locations").getText());
		// The tooltip shows the full project directory of the selected location, because the
		// combo's own text may not show the whole path.
		_locationsCombo = new RmaJComboBox<ProjectLocation> () {
			
			//implement getToolTipText to show full dir path of the current Location
			@Override
			public String getToolTipText (MouseEvent e) {
				Object item = getSelectedItem();

				if (item instanceof ProjectLocation) {
					return((ProjectLocation) item).getProjectDirectory();
				}
				// With nothing selected, the combo falls back to the normal tooltip.
				return super.getToolTipText();
			}
		};
		_fileLabel.setLabelFor(_locationsCombo);
		// The combo stretches across the row (weightx 1.0, horizontal fill) while the button after
		// it keeps its natural size.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_locationsPanel.add(_locationsCombo, gbc);
		
		// Opens the create-location dialog, after which the list is refilled.
		_locationsBtn = new JButton("...");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;
		_locationsPanel.add(_locationsBtn, gbc);
		
		//Fill the combo from the model and set a selection
		fillLocationsCombo();
		
		//Attach listeners
		_locationsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createWatershedLocationAction();
			}
		});

		
		_locationsCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A change of selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; only the second updates the import chooser.
				if(ItemEvent.DESELECTED == e.getStateChange()) {
					return;
				}
				updateImportFileFldFolder();				
			}
		});
		
		
		// The project path is validated when the user leaves the name field, not on each
		// keystroke.
		_namePanel.getNameField().addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
				//do nothing
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus loss, such as switching to another window, is ignored, so
				// validation runs only when focus really moves on.
				if(e.isTemporary()) {
					return;
				}
				
				NewWatershedPanel.this.nameFieldFocusLost();
				
			}});

		
		// The combo's right-click menu has a single item that opens the selected location in a
		// file browser.
		JPopupMenu popup = new JPopupMenu();
		
		JMenuItem menuItem = RtsI18n.getI18n("NewWatershedDialog.Menu.BrowseLocation").createMenuItem();

		menuItem.addActionListener((e) -> browseLocation());
		
		popup.add(menuItem);

		_locationsCombo.setComponentPopupMenu(popup);
		
	}
	
	/**
	 * Launches explorer.exe on the selected location's directory; with no selection nothing
	 * happens, and an IOException from launching is only printed to standard output.
	 */
	private void browseLocation() {
		
		ProjectLocation loc = (ProjectLocation) (_locationsCombo.getSelectedItem());
		if(loc == null) {
			return;
		}
		
		File f = new File(loc.getProjectDirectory());
		try {
			Runtime.getRuntime().exec(new String[] {"explorer.exe", f.getAbsolutePath()});
		}
		catch (IOException e) {
			System.out.println("browseLocation: exception "+e);
		}
		
	}

	/**
	 * Marks the name field red and puts the validator's message in its tooltip when the path is
	 * rejected, and restores the look-and-feel colour and clears the tooltip when it passes.
	 * Nothing happens unless the panel sits in a NewObjectDialog whose selected factory is a
	 * NewWatershedFactory.
	 */
	protected void nameFieldFocusLost() {
		String name = this.getSelectedName();
		//don't validate path if name is empty, as the error tooltip will show up
		//under the options panel and there's no point in showing it if we
		//don't have a name
		if(name.isEmpty()) {
			return;
		}
		
		Window w = SwingUtilities.windowForComponent(this);
		if(w instanceof NewObjectDialog) {
			NewObjectDialog dlg = (NewObjectDialog) w;
			NewObjectFactory factory = dlg.getSelectedFactory();
			if(factory instanceof NewWatershedFactory) {
				NewWatershedFactory nwf = (NewWatershedFactory) factory;
				
				try {
					// validateProjectPath reports a bad path by throwing IllegalStateException;
					// the exception's message becomes the field's tooltip.
					nwf.validateProjectPath(this);
					_namePanel.getNameField().setForeground(UIManager.getColor("TextField.Foreground"));
					_namePanel.getNameField().setToolTipText(null);
					
				} catch(IllegalStateException e) {
					_namePanel.getNameField().setForeground(Color.RED);
					_namePanel.getNameField().setToolTipText(e.getMessage());
				}
				
			}
			
		}
	}
	
	/**
	 * Points the import file chooser at the selected location's directory, so browsing for a file
	 * to import starts there.
	 */
	protected void updateImportFileFldFolder() {
		ProjectLocation pl = (ProjectLocation) _locationsCombo.getSelectedItem();
		if (pl == null) {
			return;
		}
		if(_panel._importWatershedFld != null) {
			_panel._importWatershedFld.setDefaultPath(pl.getProjectDirectory());
		}
	}

	/**
	 * Rebuilds the combo from a fresh list from ProjectLocations.getProjectLocations(true) and
	 * selects the first entry; an empty list leaves nothing selected, and the update call then
	 * returns early.
	 */
	protected void fillLocationsCombo() {
		List<ProjectLocation> locations = ProjectLocations.getProjectLocations(true);
		RmaListModel<ProjectLocation> newModel = new RmaListModel<ProjectLocation>(false, locations);
		_locationsCombo.setModel(newModel);
		
		if(newModel.getSize() > 0) {
			_locationsCombo.setSelectedIndex(0);
		}
		updateImportFileFldFolder();
		
	}
	
	/**
	 * Keeps the user's selection across a refresh: the selected item is saved, the create dialog
	 * runs, the combo is refilled (which selects index 0), and the saved item is selected again
	 * only if the new model still contains it.
	 */
	protected void createWatershedLocationAction() {
		CreateProjectLocationAction action = new CreateProjectLocationAction();
		
		//save off currently selected item
		Object pl = _locationsCombo.getSelectedItem();
		
		// The hosting window must be a JDialog; any other window type makes this cast throw
		// ClassCastException.
		JDialog dlg = (JDialog) SwingUtilities.windowForComponent(this);
		action.displayCreateProjectLocationDialog(dlg);
		
		//fill the combo again, in case the action added a new dir
		//should also update the selected item we so we don't lose the selection
		//when the table is refreshed
		fillLocationsCombo();

		//if we have an object that is in the model set it to be the selected one
		if(pl != null && ((RmaListModel<ProjectLocation>)(_locationsCombo.getModel())).contains(pl)) {
			_locationsCombo.setSelectedItem(pl);
		}
	}	
	
	/**
	 * Passing null is ignored, so the current selection stays.
	 */
	public void setSelectedWatershedLocation(ProjectLocation watershedLocation) {
		if(watershedLocation != null) {
			_locationsCombo.setSelectedItem(watershedLocation);
		}
	}
	
	/**
	 * Returns null when nothing is selected or the selected item is not a ProjectLocation.
	 */
	public ProjectLocation getSelectedWatershedLocation() {
		Object item = _locationsCombo.getSelectedItem();
		
		if(item instanceof ProjectLocation) {
			return (ProjectLocation)item;
		} else {
			return null;
		}
	}
	
	/**
	 * Uses the chooser the superclass builds and only adds a ShortcutsAccessory to it.
	 */
	protected JFileChooser createFileChooser(String currentDir) {
		JFileChooser chooser = super.createFileChooser(currentDir);
		ShortcutsAccessory shortcuts = new ShortcutsAccessory(chooser, "demo");
		chooser.setAccessory(shortcuts);

		return chooser;
	}
	
	public void savePanel()
	{
		_panel.savePanel();
	}
	
	/**
	 * Builds the same path as getSelectedPath and asks the file manager for an RmaFile at it;
	 * returns null when no location is selected.
	 */
	public RmaFile getSelectedFile()
	{
		RmaFile f=null;
		Object item = _locationsCombo.getSelectedItem();
		if(item instanceof ProjectLocation){
			ProjectLocation pl = (ProjectLocation)item;
			// The name is run through RMAIO.userNameToFileName before being joined onto the
			// location directory, so the directory name may differ from the exact text typed.
			String dir = RMAIO.concatPath(pl.getProjectDirectory(), RMAIO.userNameToFileName(_namePanel.getName()));
			f= FileManagerImpl.getFileManager().getFile(dir);

	
		}
		return f;
	}
	
	/**
	 * Location directory joined with the converted name, or null when no location is selected.
	 */
	public String getSelectedPath()
	{
		String dir=null;
		Object item = _locationsCombo.getSelectedItem();
		if(item instanceof ProjectLocation){
			ProjectLocation pl = (ProjectLocation)item;
			dir= RMAIO.concatPath(pl.getProjectDirectory(), RMAIO.userNameToFileName(_namePanel.getName()));
	
		}
		return dir;
	}

	public SelectedMapsList getSelectedMapsList()
	{
		return _panel.getSelectedMapsList();
	}

	public boolean importingFromWatershed()
	{
		//a source watershed set from setOptionsFromWatershed always counts as importing
		if(_sourceWksp != null){
			return true;
		}
		return _panel.importingFromWatershed();
	}

	/**
	 * With a source watershed this is the absolute path of its project file; otherwise it is the
	 * text of the import path field, which is empty when nothing has been chosen.
	 */
	public String getImportingFromWatershedPath()
	{
		if(_sourceWksp != null){
			return _sourceWksp.getProjectFile().getAbsolutePath();
		}
		return _panel.getImportingFromWatershedPath();
	}

	public TimeZone getTimeZone()
	{
		return _panel.getTimeZone();
	}

	//========================================================================================
	//WatershedOptionsPanel
	//========================================================================================
	public class WatershedOptionsPanel extends ToolTipJPanel {
		
      //==INSTANCE FIELDS====================================================================
      private JButton _addMapsBtn;
      /**
       * Holds the last non-empty map selection; a later empty or cancelled selection does not
       * clear it.
       */
      private SelectedMapsList _sml;
      private TimeZonePanel _tzPanel;
      private BrowserAction _addMapsAction;
      private String _addMapButtonText;
      private JCheckBox _importWatershedCheck;
      protected NewWatershedImportFieldPanel _importWatershedFld;
      /**
       * Starts as the CWMS_HOME system property and is then replaced by the last file picked in
       * either the import chooser or the maps selection, so each chooser opens where the user last
       * was.
       */
      private String _defaultLocation = System.getProperty("CWMS_HOME");
      private JLabel _mapLayersLabel;
      /**
       * Set to true when neither time-zone list matches the offset read from an imported file.
       */
      private boolean _timeZoneEnabled = false;
      private ServerInfoPropertiesPage _serverInfoPanel;
      
      
      //==CONSTRUCTORS=======================================================================
      public WatershedOptionsPanel()   {
      	// buildControls must run before addListeners, because the listeners attach to components
      	// that buildControls creates.
      	super(new GridBagLayout());
      	buildControls();
      	addListeners();

      }
      
      //==INSTANCE METHODS===================================================================
      public String getImportingFromWatershedPath(){
      	return _importWatershedFld.getPath();
      }
      
      public boolean importingFromWatershed(){
      	return _importing;
      	
      }
      /**
       * Most of these controls go into the outer _namePanel, at rows 5, 8 and 9; only the time
       * zone panel is added to this options panel.
       */
      protected void buildControls(){
      	
            
      	
      	//Import watershed check box
      	_importWatershedCheck=RtsI18n.getI18n("NewWatershedPanel.Check.ImportWatershed").createJCheckBox();
         GridBagConstraints gbc = new GridBagConstraints();
         
         //server info URL
         JLabel label = RtsI18n.getI18n("NewWatershedPanel.Label.Server").createJLabel();
         
      	gbc.gridx = 0;
      	gbc.gridy = 8;
      	gbc.gridwidth = 1;
      	gbc.weightx = 0.0;
      	gbc.weighty = 0.0;
      	gbc.anchor = GridBagConstraints.WEST;
      	gbc.fill = GridBagConstraints.NONE;
      	gbc.insets = RmaInsets.insets(5,5,0,5);
   		// The server label and page are added only when CanNetworkCheck.isNetworkable() is true.
   		// The page itself is built in every case, so getServerInfoPanel does not return null.
   		if(CanNetworkCheck.isNetworkable()) {
   			_namePanel.add(label, gbc);
   		}
         

         // Built with a null argument; the server URL panel and label are hidden so only the
         // remaining server settings show.
         _serverInfoPanel=(ServerInfoPropertiesPage) (new ServerInfoPageFactory()).createPropertyPage(null);
         
         _serverInfoPanel.getServerInfoPanel().setServerUrlPanelVisible(false);
         _serverInfoPanel.getServerInfoPanel().setServerLabelVisible(false);
         
         gbc.gridx = 1;
      	gbc.gridy = 8;
      	gbc.gridwidth = 2;
      	gbc.weightx = 1.0;
      	gbc.weighty = 0.0;
      	gbc.anchor = GridBagConstraints.WEST;
      	gbc.fill = GridBagConstraints.HORIZONTAL;
      	gbc.insets = RmaInsets.INSETS0000;
      	
      	if(CanNetworkCheck.isNetworkable()) {
       	_namePanel.add(_serverInfoPanel, gbc);
      	}

            // Always constructed, so the null check in addListeners and the later accesses find
            // it, but it is added to the form only when the Has2_1Importer system property is
            // "true".
            _importWatershedFld=new NewWatershedImportFieldPanel("Browse...");
         
         if(Boolean.getBoolean("Has2_1Importer")) {

          label = RtsI18n.getI18n("NewWatershedPanel.Label.ImportWatershed").createJLabel();
         	
         	gbc.gridx = 0;
         	gbc.gridy = 9;
         	gbc.gridwidth = 1;
         	gbc.weightx = 0.0;
         	gbc.weighty = 0.0;
         	gbc.anchor = GridBagConstraints.WEST;
         	gbc.fill = GridBagConstraints.NONE;
         	gbc.insets = RmaInsets.insets(5,5,0,5);
         	_namePanel.add(label, gbc);
            
         _importWatershedFld.setChooserTitle(ImporterI18n.getI18n("ImportDialog.Chooser.Title").getText());
         _importWatershedFld.setChooserApproveButtonText("Select");
         _importWatershedFld.setEnabled(true);
         List<RMAFilenameFilter> filters = new ArrayList<RMAFilenameFilter>();
         
         // The chooser offers only these two extensions, because setFilters turns off the
         // accept-all filter.
         RMAFilenameFilter filter = new RMAFilenameFilter("wksp",
               "2.x Workspace Files");
         filters.add(filter);
         
         filter = new RMAFilenameFilter("wtrshd",
         "3.x Watershed Files");
         filters.add(filter);

         _importWatershedFld.setFilters(filters);
         // JFileChooser makes each filter it is given the current one and does not list it twice,
         // so this call leaves the 3.x filter selected.
         _importWatershedFld.setSelectedFilter(filter);

			
         
         label.setLabelFor(_importWatershedFld);
         gbc.gridx = 1;
         gbc.gridy = 9;
         gbc.gridwidth = 0;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = RmaInsets.INSETS5505;
         _namePanel.add(_importWatershedFld, gbc);
         
      	}
            
         
         //Maps chooser button
         //Map Layers Label
         _mapLayersLabel = RtsI18n.getI18n("NewWatershedPanel.Label.MapLayers").createJLabel();
         
         //Add to namePanel
         gbc.gridx = 0;
         gbc.gridy = 5;
         gbc.gridwidth = 1;
         gbc.weightx = 0.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.insets = RmaInsets.INSETS5505;
         _namePanel.add(_mapLayersLabel, gbc);

         // The localized text is kept so addMapsAction can append the number of chosen maps to it.
         _addMapButtonText = RtsI18n.getI18n("NewWatershedPanel.Button.AddMaps").getText();
         // Looked up only so addMapsAction can restore the button text from this action's name
         // when no maps have been chosen.
         _addMapsAction = BrowserAction.findAction("", "addMapAction");
			_addMapsBtn = new JButton(_addMapButtonText);
         
			//Add to namePanel
         gbc.gridx = 1;
         gbc.gridy = 5;
         gbc.gridwidth = 1;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.insets = RmaInsets.INSETS5505;
         _namePanel.add(_addMapsBtn, gbc);

         //Time Zone panel
         _tzPanel = new TimeZonePanel();
         // Cleared so no time zone is selected until the user or an import chooses one.
         _tzPanel.clearPanel();
         
         //Add to this panel
         gbc.gridx = GridBagConstraints.RELATIVE;
         gbc.gridy = GridBagConstraints.RELATIVE;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = RmaInsets.INSETS5505;
         // The time zone panel spans the rest of its row and stretches horizontally inside the
         // options panel.
         add(_tzPanel, gbc);

      }

      
      protected void addListeners(){
			//Add maps button
			_addMapsBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					addMapsAction();
				}
		  });
			
			_importWatershedCheck.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					importWatershedCheckAction();					
				}});
			// The path field is read-only, so only the browse button changes it.
			// JTextField.setText replaces its text as a remove followed by an insert, so choosing
			// a new file when one was already chosen fires removeUpdate and then insertUpdate,
			// which leaves _importing true.
			if(_importWatershedFld!=null){
				_importWatershedFld.getPathField().getDocument().addDocumentListener(new DocumentListener(){
	
					@Override
					public void removeUpdate(DocumentEvent arg0) {
						_importWatershedCheck.setSelected(false);
						importWatershedCheckAction();
						_unitsCombo.setEnabled(true);
						_tzPanel.setEnabled(true);
						_mapLayersLabel.setEnabled(true);
						_addMapsBtn.setEnabled(true);
						_importing = false;
						
					}
	
					@Override
					public void insertUpdate(DocumentEvent arg0) {
						importWatershedCheckAction();
						_unitsCombo.setEnabled(false);
						try {
							// Only IOException is caught here; a NumberFormatException from a
							// malformed value in the file passes out of the listener.
							fillImportTimeZone(getImportingFromWatershedPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
						_tzPanel.setEnabled(false);
						_mapLayersLabel.setEnabled(false);
						_addMapsBtn.setEnabled(false);
						_importing = true;
					}
					@Override
					public void changedUpdate(DocumentEvent event) {
						if(!("".equals(event.getDocument()))){
							importWatershedCheckAction();
							_unitsCombo.setEnabled(false);
							try {
								fillImportTimeZone(getImportingFromWatershedPath());
							} catch (IOException e) {
								e.printStackTrace();
							}
							_tzPanel.setEnabled(false);		
							_mapLayersLabel.setEnabled(false);
							_addMapsBtn.setEnabled(false);
							_importing = true;
						}
						
					}
					
				});
			}
			
      }

		/**
		 * Reads the file line by line for "GmtOffset=" and "UnitSystemID=" keys and stops once
		 * both are found, e.g. "GmtOffset=-6" gives offset -6. Each value must be a bare integer
		 * after the '=', because split("=")[1] goes straight to Integer.parseInt. If a key is
		 * missing, its default stays: -30 for the offset, and -1 for units, which skips the units
		 * step.
		 */
		private void fillImportTimeZone(String importingFromWatershedPath) throws IOException {
			int offset = -30;
			int unitSystemId = -1;
			BufferedReader br = null;
			try{
				FileInputStream fstream = new FileInputStream(importingFromWatershedPath);
				DataInputStream in = new DataInputStream(fstream);
		        br = new BufferedReader(new InputStreamReader(in));
		        String line;
		        boolean foundTimeZone = false;
		        boolean foundUnits = false;
		        while ((line = br.readLine()) != null)   {
		        	if(line.startsWith("GmtOffset")){
		        		if(line.contains("=")){
		        			offset = Integer.parseInt(line.split("=")[1]);
		        		}
		        		foundTimeZone = true;
		        		if(foundUnits)
		        			break;
		        	}
		        	if(line.startsWith("UnitSystemID")){
		        		if(line.contains("=")){
		        			unitSystemId = Integer.parseInt(line.split("=")[1]);
		        		}
		        		foundUnits = true;
		        		if(foundTimeZone)
		        			break;
		        	}
		        }
		        
			}catch(FileNotFoundException e){
				// A missing file is passed on to the caller; the finally block still closes the
				// reader whenever it was opened.
				throw e;
			}finally{
				if(br != null)
					br.close();
			}
			
			// The units combo is set only when a non-negative UnitSystemID was read.
			if(unitSystemId > -1){
				setUnitsComboSelection(unitSystemId);
			}
			
			// The US zone list is tried first. Only if it has no entry with the same hour offset
			// is the standard list tried, and there the text after the first ')' is used as the
			// TimeZone ID. With no match in either list, the time zone panel is left as it was.
			String importTimeZone = "";
			List<String> usTimeZones = TimeZonePanel.getUsTimeZoneIdentifiers();
			importTimeZone = findTimeZone(usTimeZones, offset);
			if(!"".equals(importTimeZone)){
				_tzPanel.setSelectedTimeZone(TimeZone.getTimeZone(importTimeZone));
			}else{
				List<String> interTimeZones = _tzPanel.getStdTimeZoneIdentifiers();
				importTimeZone = findTimeZone(interTimeZones, offset);
				if("".equals(importTimeZone)){
					_timeZoneEnabled = true;
				}else{
					_tzPanel.setSelectedTimeZone(TimeZone.getTimeZone(importTimeZone.substring(importTimeZone.indexOf(')')+1)), true);
				}
			}

		}

		
		
		/**
		 * Returns the first entry in list order whose hour part equals the offset, or "" when none
		 * does. Only hours are compared: "+05:30" parses as 5, so a half-hour zone can match a
		 * whole-hour offset. With a space, the hours run from the first space to the first colon,
		 * e.g. "GMT -06:00" gives " -06", which trims to -6.
		 */
		private String findTimeZone(List<String> timeZones, int offset){
			for(int i = 0; i < timeZones.size(); i++) {
				String currentTimeZone = timeZones.get(i);
				
				if(currentTimeZone.contains(" ") && currentTimeZone.contains(":")){
					int spaceIndex = currentTimeZone.indexOf(' ');
					int colonIndex = currentTimeZone.indexOf(':');
					int listTime = Integer.parseInt(currentTimeZone.substring(spaceIndex, colonIndex).trim());
					if(listTime == offset){
						return currentTimeZone;
					}
				}else if(currentTimeZone.contains(":")){
					// Without a space the hours run from the last '-' or '+' before the colon to
					// the colon, e.g. "GMT-06:00" gives "-06", which is -6.
					int colonIndex = currentTimeZone.indexOf(':');
					int spaceIndex = Math.max(currentTimeZone.lastIndexOf('-', colonIndex), currentTimeZone.lastIndexOf('+', colonIndex));
					// An entry with a colon but no sign before it is skipped instead of being
					// parsed.
					if(spaceIndex < 0){
						continue;
					}
					int listTime = Integer.parseInt(currentTimeZone.substring(spaceIndex, colonIndex).trim());
					if(listTime == offset){
						return currentTimeZone;
					}
				}
			}
			return "";
		}

		private void importWatershedCheckAction() {
			_importWatershedCheck.isSelected();

		}

      /**
       * Opens the map browser starting at _defaultLocation, or at the file field's path when that
       * is empty. A null or empty result keeps any earlier selection. Otherwise the selection is
       * stored, the tooltip lists each map's full path on its own line, and the button shows the
       * count, e.g. three maps give "<text> (3)".
       */
      protected void addMapsAction() {
         String path = "".equals(_defaultLocation) ? _fileTxt.
                  getPath() : _defaultLocation;
         SelectedMapsList sml =Browser.getBrowserFrame().selectMaps(path);         

         if(sml != null && sml.size() > 0){
         	_sml = sml;
         	File[] maps = _sml.getSelectedMapFiles();
         	
         	
            if (maps != null) {

               StringBuilder builder = new StringBuilder();
               builder.append("<html>");
               for (int i = 0; i < maps.length; i++) {
                  if (i > 0) {
                     builder.append("<br>");
                  }
                  builder.append(maps[i].getAbsolutePath());
                  // Assigned for each map, so after the loop it holds the last map's path.
                  _defaultLocation = maps[i].getAbsolutePath();

               }

               builder.append("</html>");

               _addMapsBtn.setToolTipText(builder.toString());

               String s = _addMapButtonText + " (" + maps.length + ")";
               _addMapsBtn.setText(s);    
               
               // The coordinate system is offered only when none is set or the current one is
               // named "X-Y". The first map with a sibling .prj file triggers a yes/no prompt; on
               // yes, the file's lines are joined without separators and parsed as WKT.
               if (getCoordinateReferenceSystem() == null || "X-Y".equalsIgnoreCase(getCoordinateReferenceSystem().getName())) {
            	   for(int p = 0; p < maps.length; p++){
            		   File mapFile = maps[p];
            		   String fileName = RMAIO.getPathNoExtension(mapFile.getAbsolutePath());
            		   fileName = fileName.concat(".prj");
        		   
            		   File prjFile = new File(fileName);
            		   if(prjFile.exists()){
            			   String prjContents = "";
            			   int opt = JOptionPane.showConfirmDialog(this, "Would you like to set this Watershed's Coordinate System to the "+maps[0].getName()+" coordinate system?", "Set Watershed Coordinate System", JOptionPane.YES_NO_OPTION);
            			   if(opt == JOptionPane.YES_OPTION){
            				   CRS prjcr = CRS.getDefault();
            				   BufferedReader reader = null;
            				   try{
            					   reader = new BufferedReader(new FileReader(fileName));
            					   String line = null;
            					   while((line = reader.readLine()) != null){
            						   prjContents = prjContents.concat(line);
            					   }
            					   CoordinateReferenceSystem coordRef = prjcr.parseWkt(prjContents);
            					   setCoordinateReferenceSystem(coordRef);

            				   }catch(IOException | CRSException e){
            					   e.printStackTrace();
            					   // A read or parse failure leaves the watershed's coordinate
            					   // system unchanged and tells the user so.
            					   JOptionPane.showMessageDialog(this, "Unable to read map coordinate system.  The Watershed Coordinate System will not be set", "Error", JOptionPane.ERROR_MESSAGE);
            				   }finally{
            					   if(reader != null){
            						   try{
            							   reader.close();
            						   }catch(IOException e){
            							   //do nothing. file couldn't be closed
            						   }
            					   }
            				   }
            			   }
            			   // The loop ends at the first .prj found, whatever the user answered, so
            			   // the prompt appears at most once per map selection.
            			   break;
            		   }
            	   }
               }
            }
         } 
         // When no maps have ever been chosen, the button goes back to the browser action's name
         // and an empty tooltip.
         if(_sml == null){
        	 _addMapsBtn.setText((String)_addMapsAction.getValue(Action.NAME));
        	 _addMapsBtn.setToolTipText("");
         }
      }
      

      /**
       * A read-only path field with a browse button; the field's text is what the document
       * listener above reacts to.
       */
      protected class NewWatershedImportFieldPanel extends RmaJPanel{
      	
      	String _buttonText;
      	RmaJTextField _pathField;
      	RmaJButton _browseButton;
      	/**
      	 * Holds the chooser's return code from the last browse, not a boolean.
      	 */
      	int _canceled;
      	JFileChooser _chooser=new JFileChooser();
      	
      	
			public NewWatershedImportFieldPanel(String btnTxt){
				super(new GridBagLayout());
				_buttonText=btnTxt;
				buildControls();
			}
			
			protected void buildControls(){
				GridBagConstraints gbc= new GridBagConstraints();
				gbc.gridx=0;
				gbc.gridy=0;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS0005;
				
				_pathField= new RmaJTextField();
				_pathField.setEditable(false);
				add(_pathField, gbc);
				
				gbc.gridx=1;
				gbc.gridy=0;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = RmaInsets.INSETS5505;
				
				_browseButton=new RmaJButton(_buttonText);
				add(_browseButton);
				addListeners();

			}
			
			protected void addListeners(){
				_browseButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// When _defaultLocation is set and not empty, it overrides the folder set
						// through setDefaultPath from the locations combo.
						if (_chooser != null) {
							if(!("".equals(_defaultLocation))){
								_chooser.setCurrentDirectory(new File(_defaultLocation));
							}
							_canceled = _chooser.showOpenDialog(Browser.getBrowserFrame());

							// Approving puts the chosen path in the field; cancelling or an error
							// clears the field, which through the outer listener turns importing
							// off.
							if (_canceled == JFileChooser.APPROVE_OPTION) {
								File f = _chooser.getSelectedFile();
								_defaultLocation = f.getAbsolutePath();

								if (f != null) {
									_pathField.setText(f.getPath());
								}
							}else{
								_pathField.setText("");
							}
							
						}					
					}});
				
			}
			/**
			 * Called when the location selection changes, so the chooser opens in that location's
			 * directory unless _defaultLocation takes over.
			 */
			protected void setDefaultPath(String defaultPath){
				_chooser.setCurrentDirectory(new File(defaultPath));
			}
			protected void setChooserTitle(String text) {
				_chooser.setDialogTitle(text);
			}
			
			protected void setChooserApproveButtonText(String text) {
				_chooser.setApproveButtonText(text);
			}
			
			/**
			 * Adds the filter and, through JFileChooser, makes it the current one.
			 */
			protected void setSelectedFilter(RMAFilenameFilter filter) {
				_chooser.addChoosableFileFilter(filter);
			}
			
			/**
			 * Drops the accept-all filter and allows files only, so only the listed extensions can
			 * be picked.
			 */
			protected void setFilters(List<RMAFilenameFilter> filters) {
				_chooser.setAcceptAllFileFilterUsed(false);
				_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

				for (int i = 0; i < filters.size(); i++) {
					FileFilter filter = filters.get(i);
					_chooser.addChoosableFileFilter(filter);
				}
			}

			protected String getPath() {
				return _pathField.getText();
			}
      	protected RmaJButton getButton(){
      		return _browseButton;
      	}

      	protected RmaJTextField getPathField(){
      		return _pathField;
      	}
	
			
      }
      public SelectedMapsList getSelectedMapsList(){
        return _sml;
      }
      
		/**
		 * Hours offset of the selected zone, as reported by TimeZonePanel.
		 */
		public int getTimezoneOffset() {
			return _tzPanel.getHoursOffset();
		}
		
		public TimeZone getTimeZone(){
			return _tzPanel.getSelectedTimeZone();
		}

		public void savePanel() {
			
		}
		
}

	/**
	 * Not null, because buildControls creates the server page even when it is not shown.
	 */
	public ServerInfoPropertiesPage getServerInfoPanel() {
		return this._panel._serverInfoPanel;
	}
	
	/**
	 * Copies time zone, coordinate system, description and units from an existing watershed and
	 * locks those controls. It then hides the import field, selects the main frame's current
	 * watershed location, and passes the watershed on to the server page. A null watershed changes
	 * nothing.
	 */
	public void setOptionsFromWatershed(Watershed wksp) {
		if(wksp==null){
			return;
		}
		_panel._tzPanel.setSelectedTimeZone(wksp.getTimeZone(), true);
		
		// The time zone is locked only if the watershed's zone was actually selected; otherwise
		// the user can still pick one.
		if(_panel._tzPanel.getSelectedTimeZone()!=null){
			_panel._tzPanel.setEnabled(false);
		}
		setCoordinateReferenceSystem(wksp.getCoordinateReferenceSystem());
		 setCoordinateReferenceSystemButtonEnabled(false);
		_panel._importWatershedFld.setVisible(false);
		this.setDescription(wksp.getDescription());
		this.setUnitsComboSelection(wksp.getUnitSystem());
		this.setUnitsComboEnabled(false);
		// A null location from the main frame leaves the combo's current selection as it is.
		ProjectLocation location = RTS.getRtsFrame().getWatershedLocation(); 
		if(location!=null){
			_locationsCombo.setSelectedItem(location);
		}
		if(_panel._serverInfoPanel!=null){
			_panel._serverInfoPanel.setOptionsFromWatershed(wksp);
		}
		// Recorded last; from here on importingFromWatershed returns true and the import path is
		// this watershed's project file.
		_sourceWksp = wksp;
	}
}
