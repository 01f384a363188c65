package hec2.fia.ui.inventory;

import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.event.GlyphSelectionEvent;
import hec.event.GlyphSelectionListener;
import hec.gui.AbstractEditorPanel;
import hec.gui.RenameDlg;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.DataObject;
import hec.server.NameDialog;

import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.reports.IndividualStructureReport;
import hec2.fia.ui.reports.ReportsDialog;
import hec2.fia.ui.reports.StructureClassificationReportPanel;
import hec2.fia.ui.reports.StructureElevationReportPanel;
import hec2.fia.ui.reports.StructureLocationReportPanel;
import hec2.fia.ui.reports.StructureValuesReportPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.swing.FindDialog;
import rma.swing.FindListener;
import rma.swing.RmaJTabbedPane;
import rma.swing.event.ReflectListener;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Generic Structure Editor dialog.
 */
public abstract class StructureEditor 
  extends SelectorPanelEditor
  implements DataListListener, GlyphSelectionListener, FindListener
{
	protected Window		_parent;
	protected DamageCategoryManager _damageCategoryDataList;
	protected StructureManager      _structureDataList;
	protected OccupancyTypeManager  _occupancyTypeDataList;
	protected StructureManagerGlyph _glyph;
    protected long[]      _editableIds; //user chosen visible,visible+not visible or notvisible
    
    
    protected JMenu _editMenu;
    protected JMenu _reportsMenu;
    protected JMenu _gotoMenu;
    protected JMenu _viewMenu;
    protected JMenu _toolsMenu;
    protected JMenuItem _newStructMenuItem;
    protected JMenuItem _renameMenuItem;
    protected ReflectMultiListener _rml = new ReflectMultiListener();
    
	JMenuItem _visIdsMenuItem;
	JMenuItem _allIdsMenuItem;
	JMenuItem _nonVisIdsMenuItem;
    
    public static boolean UNDER_CONSTRUCTION = false;
    
    public static final int ALL_STRUCTURES = 0;
	public static final int VISIBLE_STRUCTURES = 1;
	public static final int NON_VISIBLE_STRUCTURES = 2;
	
    /** This constructor is used when the Structure Editor is created with a glyph.
        Glyph selections will communicate with the Structure Editor
        and vv. A reference to the glyph is stored.
        @param parent Frame of editor
        @param modal whether the editor is modal
        @param glyph the structure manager glyph
    */
	public StructureEditor(Frame parent, boolean modal, StructureManagerGlyph glyph)
	{
        super(parent, modal);
        
    	_glyph = glyph;
        _parent = parent;
        
        _structureDataList = glyph.getStructureManager();
        
        // The structure list's own project is preferred, and the current project is the fallback.
        // The managers are looked up in whichever project is chosen.
        Project p = (_structureDataList.getProject() != null ? _structureDataList.getProject() : Project.getCurrentProject());
        _occupancyTypeDataList = (OccupancyTypeManager)p.getManager("OccupancyTypeManager",OccupancyTypeManager.class);
        _damageCategoryDataList = (DamageCategoryManager)p.getManager("Damage Category",DamageCategoryManager.class);
        // Controls are built before menus, and menus before updateMenuBar, because updateMenuBar
        // reads the menu bar and the tabbed pane that these steps create.
        buildControls();
        buildMenus();
        updateMenuBar(); // Shows the Select Structure Dialog Menus

        setLocationRelativeTo(parent);
        // The listener is registered last, so list events only arrive once the controls and menus
        // exist.
        _structureDataList.addDataListListener(this);
	}


    /** This constructor is used when the Structure Editor is created without a glyph.
        Since there is no glyph to interface the Structure Editor with, Structure Selection
        Glyph Events are not handled.
        @param parent Frame of editor
        @param modal whether the editor is modal
        @param sm the structure manager
    */
    public StructureEditor(Frame parent, boolean modal, StructureManager sm)
    {
        super(parent, modal);

        //Since not using glyph, there is no selection sync with map.  glyph also used as selection criteria
        _glyph = null;
        _parent = parent;

        _structureDataList = sm;

        Project p = (_structureDataList.getProject() != null ? _structureDataList.getProject() : Project.getCurrentProject());
        _occupancyTypeDataList = (OccupancyTypeManager)p.getManager("OccupancyTypeManager",OccupancyTypeManager.class);
        _damageCategoryDataList = (DamageCategoryManager)p.getManager("Damage Category",DamageCategoryManager.class);
        buildControls();
        buildMenus();
        updateMenuBar(); // Shows the Select Structure Dialog Menus

        setLocationRelativeTo(parent);
        _structureDataList.addDataListListener(this);
    }
		
	public StructureEditor(Dialog parent, boolean modal, StructureManager sm)
	{
		super(parent, modal);

        //Since not using glyph, there is no selection sync with map.  glyph also used as selection criteria
        _glyph = null;
        _parent = parent;

        _structureDataList = sm;

        Project p = (_structureDataList.getProject() != null ? _structureDataList.getProject() : Project.getCurrentProject());
        _occupancyTypeDataList = (OccupancyTypeManager)p.getManager("OccupancyTypeManager",OccupancyTypeManager.class);
        _damageCategoryDataList = (DamageCategoryManager)p.getManager("Damage Category",DamageCategoryManager.class);
        buildControls();
        buildMenus();
        updateMenuBar(); // Shows the Select Structure Dialog Menus

        setLocationRelativeTo(parent);
        _structureDataList.addDataListListener(this);
	}
		
	public StructureEditor(Dialog parent, StructureManagerGlyph glyph)
	{
        // This constructor takes its modality from the parent dialog.
        super(parent,parent.isModal());
        _glyph = glyph;
        _parent = parent;
        _structureDataList = glyph.getStructureManager();
		Project p = (_structureDataList.getProject() != null ? _structureDataList.getProject() : Project.getCurrentProject());
		_occupancyTypeDataList = (OccupancyTypeManager)p.getManager("OccupancyTypeManager",OccupancyTypeManager.class);
		_damageCategoryDataList = (DamageCategoryManager)p.getManager("Damage Category",DamageCategoryManager.class);
		buildControls();
		buildMenus();
		updateMenuBar(); // Shows the Select Structure Dialog Menus

		setLocationRelativeTo(parent);
		_structureDataList.addDataListListener(this);
	}
	
	 public void setStructureManagerGlyph(StructureManagerGlyph glyph){
		 _glyph = glyph;
	 }
	
	/**
	 * This method allows a list of structure ids to be specified rather than
	 * the default behavior of using the entire structure list
	 * @param ids
	 */
	 public void setStructureIds(long ids[]){
		 _editableIds = ids;
	 }
	
    public void setVisible(boolean visible) {
    	// Hiding the editor clears the ids given through setStructureIds or cached by
    	// getEditableIds, so the next showing rebuilds them from the current view.
    	if(!visible){
    		//clear the editableIds array so we don't use yesterdays
    		clearEditableIds();
    	}
    	super.setVisible(visible);
    }
	 
	public void setModified(boolean tf)
	{
		if (tf)
		{
			int i=0;
		}
		super.setModified(tf);
	}

    ////////////////////////////////////////////
    // Generic func to hook up to overridables
    public void findRecord()
	{
        FindDialog dialog = new FindDialog(this,this);
       	dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
	}
	
    public abstract void sortAscending();
    public abstract void sortDescending();
    
    /**
     * This is called when the view menu is chosen and the below
     * ids are visible/available for editing
     *  allIdsMenuItem
        visIdsMenuItem
        nonvisIdsMenuItem */
    public void editableIdsChange(){
    	// The cached ids are dropped before the form is refilled, so getEditableIds rebuilds them
    	// from the newly chosen view.
    	_editableIds = null;
    	fillForm();
    }
    
    
    public void filterRecords()
	{
        FilterCriteriaDialog dialog = new FilterCriteriaDialog(this);
        dialog.fillForm(new Structure().getMappingInformation());
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
	}

	public void removeFilter() {
	}

   public void goToRecord() {
	}

	public void dataListChanged(DataListEvent e)
	{			
		// Structure list events are passed on even while the editor is hidden. Occupancy type and
		// damage category events are only handled while it is visible.
		if(e.getDataList() == _structureDataList) {
       	 structureDataListUpdated(e);
        }
        if (!this.isVisible())
        	return;

		if ( e.getDataList() == _occupancyTypeDataList )
		{
			occupancyTypeDataListUpdated(e);
		}
		else if ( e.getDataList() == _damageCategoryDataList )
		{
			damageCategoryDataListUpdated(e);
		}
	}
        
        
	public void glyphSelectionChanged(GlyphSelectionEvent e)
	{
		// Map selections are ignored while the editor is hidden, and a null selection does not
		// clear the current structure.
		if (!this.isVisible())
			return;
		 
		Object obj = e.getSelectedObject();
		if(obj == null)
			return;
		if (obj instanceof IStructure && 
				this.isVisible()) 
		{
			setSelectedStructure((IStructure)obj);
		} 
	}
        
	public void deleteStructure()
	{
		// Get a reference to the current structure
		IStructure struct =  getSelectedStructure();

		// Verify for good measure
		if (struct != null && struct instanceof IStructure)
		{
			String msg = "Do you want to delete Structure: "+struct.getName()+"?";
			int opt = RMAIO.postYesNoWarning(this, msg);
                        if ( opt != JOptionPane.YES_OPTION)
                        {
                            return;
                        }

			// Remove the selected structure from the system
			boolean tf = _structureDataList.removeObject(struct.getId());
			
			if (tf)
			{
				// Remove any unique occupancy types that are associated with this structure
				OccupancyType occType = struct.getOccupancyType();
				if (occType != null)
				{
					if (occType.isUnique())
					{
						tf = _occupancyTypeDataList.removeObject(occType.getId());
						if ( tf == false)
						{
							msg = "Unable to delete Unique Occupancy Type associated with Structure: "+struct.getName()+".";
							RMAIO.postError(this, msg);
						}
					}
				}
                // The cast assumes the application frame is a MapApplicationFrame. Like
                // newStructure, the map is only repainted when an application frame exists.
                if (AppDaddy.getApp() != null && AppDaddy.getFrame() != null)
                {
                    MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
                    frame.getMapPanel().paintMap();
                }
			}
			else
			{
				msg = "Unable to delete Structure: "+struct.getName()+".";
				RMAIO.postError(this, msg);
			}
		}
	}	
	
	public void newStructure()
	{				
		NameDialog namedlg = new NameDialog(this, true);
		
		String workspaceName="";
		if(AppDaddy.getWorkspace()!=null){
			workspaceName += AppDaddy.getWorkspace().getTitleName()+" - ";
		}
		
		namedlg.setTitle(workspaceName + "Create a New Structure");
		namedlg.setNameLabel("Name:");
		namedlg.setLocation();
		String name = "";
		String descr = "";
		boolean done = false;
		IStructure st = null;
		
		// The dialog is shown again only after a name conflict. Cancel or an empty trimmed name
		// ends the loop without creating a structure. A null from newDataObject or a failed
		// addNewObject also ends the loop, because done is already true.
		while (!done)
		{
			// Get the name and description information from the user
			namedlg.setVisible(true);
			if ( namedlg.isCanceled())
			{
				return;
			}			
	        name = namedlg.getName();
	        descr = namedlg.getDescription();
	        name = name.trim();
	        descr = descr.trim();
	                        
			// Stop if no name was entered
	        if( name.length() == 0 )
	        {
	        	return;
	        }
	    	
	    	done = true; // Assume good until proven wrong
	    	// Verify that the name isn't already used by another Structure
	    	if ( _structureDataList.doesExist(name))
			{
				JOptionPane.showMessageDialog(this,
					  name+" is used by another Structure, enter a unique name.",
					  "Name Conflict", JOptionPane.ERROR_MESSAGE);
				done = false;
	    		continue;
			}
	    	
        	// Create the new structure and initialize its name and description
	    	st = (IStructure)_structureDataList.newDataObject(name, descr);
	    	// A null here leaves the loop without any message to the user.
	    	if (st == null)
	    	{
	    		break;
	    	}
	        	             
	        // Add the new structure to the structure data list
	        // If successful, add the new structure to the combo box in the Select Structure Dialog
	    	if ( _structureDataList.addNewObject((DataObject)st) )
	    	{
	    		// Mark the new structure as saved
	    		_structureDataList.saveObject(st);

	    		// This makes the newly created structure added to the array visible in the combobox
	    		((RmaListModel)selectorPanel.getComboBox().getModel()).addElement(st.getName());

        		// Now make a newly created structure the current selection
	    		this.setSelectedStructure(st);

	    		// if running as an application, need to update map because of the change
	            if (AppDaddy.getApp() != null && AppDaddy.getFrame() != null)
	            {
	                MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
	                frame.getMapPanel().paintMap();
	            }
	    	}
		}
	}

	
	public void renameStructure()
	{
		// Nothing is renamed when no structure is selected.
		IStructure struct = getSelectedStructure();
		if (struct == null)
		{
			return;
		}

		// Create the rename dialog
		RenameDlg rDlg = new RenameDlg(this, "Rename Structure", true);

		rDlg.setFileNameVisible(false);
		rDlg.setName(struct.getName());
		rDlg.setDescription(struct.getDescription());
		rDlg.setVisible(true);
		if (rDlg.getCanceled())
		{
			return;
		}
		
		String newName = rDlg.getName();
		String newDesc = rDlg.getDescription();
		newName = newName.trim();
		if (newName.length() == 0)
		{
			return;
		}
		
		// A taken name is warned about and the whole dialog is reopened through recursion. Each
		// retry adds one stack frame until the user picks a free name or cancels.
		if (!newName.equals(struct.getName()) && _structureDataList.doesExist(newName))
		{
			RMAIO.postWarning(this,"Structure "+newName+" already exists. Please choose a new name.");
			renameStructure();
			return;
		}
		
		// Rename the unique occupancy type
		OccupancyType occType = struct.getOccupancyType();
		// A unique occupancy type shares the structure's name, so the new name must also be free
		// among occupancy types. The type is renamed and saved before the structure, so if the
		// structure save fails afterward, the type has already been renamed.
		if (occType != null && occType.isUnique())
		{
			if (!newName.equals(occType.getName()) && _occupancyTypeDataList.doesExist(newName))
			{
				RMAIO.postWarning(this,"Occupancy Type "+newName+" already exists. Please choose a new name.");
				renameStructure();
				return;
			}
			
			occType.setName(newName);
			_occupancyTypeDataList.saveObject(occType);
		}
		
		struct.setName(newName);
		struct.setDescription(newDesc);
		_structureDataList.saveObject(struct);
	}
	
	public void closeStructureEditor() {

		super.closeDialog();
	}
	
	public void showStructureClassificationReport()
	{
		ReportsDialog rd = new ReportsDialog(this, "Structure - Classification Information Report");
		StructureClassificationReportPanel panel = new StructureClassificationReportPanel ();
		panel.setData( _structureDataList );
		rd.addReportPanel(panel);
		rd.pack();
		rd.setLocationRelativeTo(this);
		rd.setVisible(true);
	}
	
	public void showStructureValuesReport()
	{
		ReportsDialog rd = new ReportsDialog(this, "Structure - Values Information Report");
		StructureValuesReportPanel panel = new StructureValuesReportPanel ();
		panel.setData( _structureDataList );
		rd.addReportPanel(panel);
		rd.pack();
		rd.setLocationRelativeTo(this);
		rd.setVisible(true);
	}
	
	public void showStructureLocationReports()
	{
		ReportsDialog rd = new ReportsDialog(this, "Structures - Location Information Report");
		StructureLocationReportPanel panel = new StructureLocationReportPanel ();
		panel.setData( _structureDataList );
		rd.addReportPanel(panel);
		rd.pack();
		rd.setLocationRelativeTo(this);
		rd.setVisible(true);
	}
	
	public void showStructureElevationReports()
	{
		ReportsDialog rd = new ReportsDialog(this, "Structures - Elevation Information");
		StructureElevationReportPanel panel = new StructureElevationReportPanel ();
		panel.setData( _structureDataList );
		rd.addReportPanel(panel);
		rd.pack();
		rd.setLocationRelativeTo(this);
		rd.setVisible(true);
	}
	
	public void undoAllEdits()
	{
		IStructure istruct = getSelectedStructure();
		if (istruct == null)
			return;
		//calling NamedType means we won't fillForm(Structure) which will select the same structure in the map more than we need to
		this.fillForm((NamedType)istruct);
		this.setModified(false);
		return;
	}
	
	public void fillForm(NamedType type){
		// The rename and new items are disabled here and only enabled again by
		// fillForm(IStructure).
		_renameMenuItem.setEnabled(false);
        _newStructMenuItem.setEnabled(false);
		super.fillForm(type);
	}
	
	protected abstract void setSelectedStructure(IStructure struct);
	
	/**
     * Get a reference to the currently selected structure.
     * 
     * @return A reference to the currently selected structure.
     */
	protected abstract IStructure getSelectedStructure();
    
    public void fillForm(IStructure struct) {
    	// A null structure leaves the form and the menu item states as they were.
    	if (struct == null)
			return;

		_renameMenuItem.setEnabled(true);
        _newStructMenuItem.setEnabled(true);
        
		// The form is cleared before the structure is selected. The map selection is then synced
		// and modified is cleared last, so the refill itself never leaves the form marked
		// modified.
		clearForm();

		// Set the selected structure
		setSelectedStructure(struct);
		
		// Sync the selection with the glyph
		if (struct instanceof IStructure)
		{
			selectStructureOnGlyph();
		}
		
		updateUnitSystem(this);
		this.setModified(false);
	}
    
    public abstract void fillForm();
	
	protected StructureManagerGlyph getInventoryGlyph() {
		return _glyph;
	}
	
	/**
	 * Set the view of structures to be edited.  See ALL_STRUCTURES,
	 * VISIBLE_STRUCTURES, and NON_VISIBLE_STRUCTURES.
	 * @param view (ALL_STRUCTURES, VISIBLE_STRUCTURES, NON_VISIBLE_STRUCTURES)
	 */
	public void setStructureView(int view){
		// Selecting one item unselects the others through their ButtonGroup. Any other value
		// leaves the current view unchanged. This only marks the menu item and does not clear the
		// cached ids.
		switch(view){
		case ALL_STRUCTURES:
			_allIdsMenuItem.setSelected(true);
			break;
		case VISIBLE_STRUCTURES:
			_visIdsMenuItem.setSelected(true);
			break;
		case NON_VISIBLE_STRUCTURES:
			_nonVisIdsMenuItem.setSelected(true);
			break;
		}
	}
	
	/**
	 * Returns the ids of the structures available for editing.  The
	 * stored ids are returned if present.  Otherwise, if a glyph is
	 * present and the All Structures view is not chosen, the glyph's
	 * visible or non-visible ids are used; without a glyph, or with
	 * All Structures chosen, all ids of the structure list are used.
	 * @return array of structure ids
	 */
	protected long[] getEditableIds(){
		// A cached id array wins over every view setting. It is cleared by editableIdsChange and
		// by hiding the editor, so a view change only takes effect after one of those.
		if(_editableIds!=null)
			return _editableIds;
		// With no glyph there is no visible or non-visible split, so the view choice is ignored
		// and every id in the structure list is used.
		if(_glyph!=null && !_allIdsMenuItem.isSelected()){
			if(_nonVisIdsMenuItem.isSelected()){
                _editableIds = _glyph.getNonVisibleStructureIds();
			}else{
                _editableIds = _glyph.getVisibleStructureIds();
			}
		}else{
			// If there is neither a glyph nor a structure list, null is returned and nothing is
			// cached, so the next call tries again.
			if(_structureDataList!=null)
                _editableIds = _structureDataList.getIds();
		}
		return _editableIds;	
	}
	
	protected void clearEditableIds(){
		 _editableIds = null;
	}
	
	
	/**
	 * This returns the glyph's selected structure ids if a glyph is
	 * present, otherwise all the structure ids of the structure list
	 * 
	 * @return array of structure ids
	 */
	 protected long[] getSelectedIds(){
		 // Without a glyph there is no map selection, so every id in the structure list counts as
		 // selected. An empty array stands in for a missing list, so callers never get null from
		 // this branch.
		 if(_glyph==null){
		 	if(_structureDataList!=null)
		 		return _structureDataList.getIds();
			return new long[0];
		 }
		 return _glyph.getSelectedStructureIds();
	 }
	
	/**
	 * Like glyphSelectionChanged - this method is triggered when
	 * the data list changes - all data list events are passed through here.
	 */
	protected abstract void structureDataListUpdated(DataListEvent e);
	
	/**
	 * Like glyphSelectionChanged - this method is triggered when
	 * the data list changes - all data list events are passed through here.
	 */
	protected abstract void occupancyTypeDataListUpdated(DataListEvent e);
	
	/**
	 * Like glyphSelectionChanged - this method is triggered when
	 * the data list changes - all data list events are passed through here.
	 */
	protected abstract void damageCategoryDataListUpdated(DataListEvent e);
	
	void StructureEditor_WindowClosing(WindowEvent event) {	
		this.dispose();
	}
	
	protected abstract void buildControls();
	
	protected void buildMenus()
	{
		JMenuBar menuBar = new JMenuBar();
		ActionListener al;

		//Structure Menu
		JMenu menu = new JMenu("Structure");
		menu.setMnemonic('S');
		menuBar.add(menu);

		_newStructMenuItem = new JMenuItem("New",KeyEvent.VK_N);
		_newStructMenuItem.addActionListener(new ReflectListener(this, "newStructure"));
		_newStructMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK,false));
		menu.add(_newStructMenuItem);
        
        	_renameMenuItem = new JMenuItem("Rename...",KeyEvent.VK_R);
		al = _rml.add(this,_renameMenuItem,"renameStructure");
        _renameMenuItem.addActionListener(al);
        menu.add(_renameMenuItem);
          
       	JMenuItem menuItem = new JMenuItem("Delete", KeyEvent.VK_D);
        al = _rml.add(this,menuItem,"deleteStructure");
        menuItem.addActionListener(al);
        menu.add(menuItem);

		menuItem = new JMenuItem("Close", KeyEvent.VK_C);
		al = _rml.add(this, menuItem, "closeStructureEditor");
        menuItem.addActionListener(al);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK,false));
		menu.add(menuItem);

		//Edit Menu
		_editMenu = new JMenu("Edit");
		_editMenu.setMnemonic('E');
		menuBar.add(_editMenu);  

		menuItem = new JMenuItem("Undo All Changes", KeyEvent.VK_U);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK,false));
		al = _rml.add(this,menuItem,"undoAllEdits");
        menuItem.addActionListener(al);
		_editMenu.add(menuItem);

		// Records Menu
		menu = new JMenu("Records");
		menu.setMnemonic('R');
		menuBar.add(menu);

		menuItem = new JMenuItem("Find");
		menuItem.setMnemonic('F');
		menuItem.addActionListener(new ReflectListener(this, "findRecord"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK,false));
		menu.add(menuItem);

		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('v');
		menu.add(viewMenu);
		
		//add sub menu
		ButtonGroup group = new ButtonGroup();
		//Visible Structures only
		_visIdsMenuItem = new JCheckBoxMenuItem("Visible Structures");
		// All three view items share one group, so exactly one view stays selected. Visible is the
		// default.
		group.add(_visIdsMenuItem);
		_visIdsMenuItem.setMnemonic('V');
		_visIdsMenuItem.setSelected(true);
		_visIdsMenuItem.addActionListener(new ReflectListener(this, "editableIdsChange"));
		viewMenu.add(_visIdsMenuItem);
		//All Structures
		_allIdsMenuItem = new JCheckBoxMenuItem("All Structures");
		group.add(_allIdsMenuItem);
		_allIdsMenuItem.setMnemonic('A');
		_allIdsMenuItem.addActionListener(new ReflectListener(this, "editableIdsChange"));
		viewMenu.add(_allIdsMenuItem);
		//Non - Visible Structures
		_nonVisIdsMenuItem = new JCheckBoxMenuItem("Non-Visible Structures");
		group.add(_nonVisIdsMenuItem);
		_nonVisIdsMenuItem.setMnemonic('N');
		_nonVisIdsMenuItem.addActionListener(new ReflectListener(this, "editableIdsChange"));
		viewMenu.add(_nonVisIdsMenuItem);
			
		

		JMenu sortMenu = new JMenu("Sort");
		sortMenu.setMnemonic('S');
		menu.add(sortMenu);
			
		//add sub menu
		group = new ButtonGroup();
		//ascending
		menuItem = new JCheckBoxMenuItem("Ascending");
		group.add(menuItem);
		menuItem.setMnemonic('A');
		menuItem.setSelected(true);
		menuItem.addActionListener(new ReflectListener(this, "sortAscending"));
		sortMenu.add(menuItem);
		//descending
		menuItem = new JCheckBoxMenuItem("Descending");
		group.add(menuItem);
		menuItem.setMnemonic('D');
		menuItem.addActionListener(new ReflectListener(this, "sortDescending"));
		sortMenu.add(menuItem);

		menuItem = new JMenuItem("Filter");
		menuItem.setMnemonic('I');
		menuItem.addActionListener(new ReflectListener(this, "filterRecords"));
		menu.add(menuItem);
			
		menuItem = new JMenuItem("Remove Filter");
		menuItem.setMnemonic('R');
		menuItem.addActionListener(new ReflectListener(this, "removeFilter"));
		menu.add(menuItem);
			
			
		_gotoMenu = new JMenu("Go To");
		_gotoMenu.setMnemonic('G');
		menu.add(_gotoMenu);

		menuItem = new JMenuItem("First");
		menuItem.setMnemonic('F');
		menuItem.addActionListener(new ReflectListener(this, "firstRecord"));
		_gotoMenu.add(menuItem);

		menuItem = new JMenuItem("Last");
		menuItem.setMnemonic('L');
		menuItem.addActionListener(new ReflectListener(this, "lastRecord"));
		_gotoMenu.add(menuItem);

		menuItem = new JMenuItem("Next");
		menuItem.setMnemonic('N');
		menuItem.addActionListener(new ReflectListener(this, "nextRecord"));
		_gotoMenu.add(menuItem);

		menuItem = new JMenuItem("Previous");
		menuItem.setMnemonic('P');
		menuItem.addActionListener(new ReflectListener(this, "previousRecord"));
		_gotoMenu.add(menuItem);
			
		// Reports Menu
		_reportsMenu = new JMenu("Reports");
		_reportsMenu.setMnemonic('P');
		menuBar.add(_reportsMenu);

		menuItem = new JMenuItem("Structure - Classification Information Report", KeyEvent.VK_C);
		al = _rml.add(this,menuItem,"showStructureClassificationReport");
		menuItem.addActionListener(al);
		_reportsMenu.add(menuItem);
		
		menuItem = new JMenuItem("Structure - Values Information Report", KeyEvent.VK_V);
		al = _rml.add(this,menuItem,"showStructureValuesReport");
		menuItem.addActionListener(al);
		_reportsMenu.add(menuItem);
		
		menuItem = new JMenuItem("Structures - Elevations Information Report", KeyEvent.VK_E);
		al = _rml.add(this,menuItem,"showStructureElevationReports");
		menuItem.addActionListener(al);
		_reportsMenu.add(menuItem);
		
		menuItem = new JMenuItem("Individual Structure Information Report", KeyEvent.VK_I);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IStructure struct = getSelectedStructure();
				if (struct == null) {
					RMAIO.postInfo(StructureEditor.this,"Please select a Structure.");
					return;
				}

				// The cast assumes that the selected structure is a Structure.
				IndividualStructureReport reportPanel = new IndividualStructureReport((Structure)struct);
				ReportsDialog dlg = new ReportsDialog(StructureEditor.this);
				dlg.addReportPanel(reportPanel);
				dlg.setTitle("Individual Structure Information");
				dlg.pack();
				dlg.setLocationRelativeTo(StructureEditor.this);
				dlg.setVisible(true);
			}
		});
		_reportsMenu.add(menuItem);
		final JMenuItem individualMI = menuItem;
		
		//mark the individual structure report item when an item is selected
		_reportsMenu.addMenuListener(new MenuListener(){

			public void menuSelected(MenuEvent e) {
				// The individual report item is marked when the menu opens if a selection exists.
				// The report action itself still checks for a selected structure.
				individualMI.setSelected(_selectedItem!=null);
			}
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
		});
		

		//Tools Menu
		_toolsMenu = new JMenu("Tools");
		_toolsMenu.setMnemonic('T');
		menuBar.add(_toolsMenu);
		
		menuItem = new JMenuItem("Structure Comparison", KeyEvent.VK_S);
		// These tool items are added but stay disabled, and no action is attached to them.
		menuItem.setEnabled(false);
		_toolsMenu.add(menuItem);
		menuItem = new JMenuItem("Compute Structure Stations", KeyEvent.VK_C);
		menuItem.setEnabled(false);
		_toolsMenu.add(menuItem);

		setJMenuBar(menuBar);		
	}

    public abstract void firstRecord();
	public abstract void lastRecord();		
	public abstract void nextRecord();
	public abstract void previousRecord();
	

	protected void updateMenuBar()
	{
		// Menus from index 3 onward are dropped before the reports and tools menus are added back,
		// so the first three menus (Structure, Edit, Records) are kept. Removing by ascending
		// index while the count shrinks skips every other menu: with six menus, indexes 3 and 5
		// are removed in turn, leaving the menu that slid into index 4.
		for (int i=3; i<getJMenuBar().getMenuCount(); i++)
		{
			getJMenuBar().remove(i);
		}
		RmaJTabbedPane tabPane = getTabbedPane();
		if(tabPane!=null){
			List menus = ((AbstractEditorPanel)getTabbedPane().getSelectedComponent()).getPanelMenus();
			if (menus != null)
			{
				for (int i=0; i<menus.size(); i++)
				{
				}
			}
		}
		// The reports and tools menus are appended after the removal pass, so they always end up
		// last on the bar, after anything left behind.
		getJMenuBar().add(_reportsMenu);
		getJMenuBar().add(_toolsMenu);
		getJMenuBar().repaint();
	}
    
    /**
     * Select the current structure on the inventory glyph to sync the
     * map with the editor.
     */
    protected void selectStructureOnGlyph()
    {
    	StructureManagerGlyph iGlyph = getInventoryGlyph();
    	IStructure struct = getSelectedStructure();
    	if (iGlyph != null && struct != null && struct instanceof IStructure)
        {
        	iGlyph.setSelectedStructure(struct.getId());
        }
    }		
    
	//--------------------------------------------------------------------------------------------------------------------------------
	//Inner classes

	class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			// Only closing events from this editor trigger disposal.
			if (object == StructureEditor.this)
				StructureEditor_WindowClosing(event);
		}
	}

}
