/*
 * Adapts the generic HEC browser frame to FIA by setting its title, icon, menus, map file filters,
 * project pane actions and FIA editor and import actions. Two static blocks run before any frame
 * exists: one parses a fixed web Mercator coordinate system, the other registers FIA's save-as
 * command. When a project is set, a per-project "ProjectionDisplay" preference chooses between the
 * project's own coordinate system and the web one. The two projection actions store that choice,
 * switch the shared display coordinate system and repaint every map schematic. Save Study As
 * collects a name, folder and units in a dialog, copies the current study into a new FiaProject,
 * saves it and reopens it in place of the current one.
 */
package hec2.fia.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.factories.SaveProjectAsFactory;
import com.rma.io.RmaFile;
import com.rma.map.DispalyCoordinateSystem;
import com.rma.map.SelectedMapsList;
import com.rma.model.AnalysisGroup;
import com.rma.model.Project;
import com.rma.ui.ProjectPaneAction;
import com.rma.ui.ProjectTab;
import com.rma.ui.SpacerProjectPaneAction;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.client.HecBrowserFrame;
import hec2.fia.ProjectUpdateListener;
import hec2.fia.action.GlobalDataEdtitorAction;
import hec2.fia.action.ImportImpactAreaAction;
import hec2.fia.action.ImportInundationDataAction;
import hec2.fia.action.ImportStreamAlignmentTreeAction;
import hec2.fia.commands.SaveAsProjectCommand;
import hec2.fia.action.ImportTerrainDataAction;
import hec2.fia.action.OccupancyTypeEditorAction;
import hec2.fia.action.OccupancyTypeReportAction;
import hec2.fia.action.OccupancyTypeTableAction;
import hec2.fia.action.ShowTermsAndConditionsAction;
import hec2.fia.action.ShowUsersManualAction;
import hec2.fia.action.WatershedProjectionAction;
import hec2.fia.action.WebProjectionAction;
import hec2.fia.commands.RenameStructureInventoryCommand;
import hec2.fia.commands.SaveAsStructureInventoryCommand;
import hec2.fia.model.FiaProject;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.FiaProjectTab;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.action.ConvertDemMaps;
import hec2.fia.ui.action.DeleteAlternativeAction;
import hec2.fia.ui.action.DeleteTimeWindowAction;
import hec2.fia.ui.action.EditAlternativeAction;
import hec2.fia.ui.action.EditImpactAreaSetBrowserAction;
import hec2.fia.ui.action.EditTimeWindowAction;
import hec2.fia.ui.action.NewAlternativeAction;
import hec2.fia.ui.action.NewImpactAreaSetAction;
import hec2.fia.ui.action.NewSimulationAction;
import hec2.fia.ui.action.NewTimeWindowAction;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.RmaImage;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class FiaBrowserFrame extends HecBrowserFrame
{    
    /**
     * These two strings are the values stored under the per-project "ProjectionDisplay" preference
     * key, and setProject compares them ignoring case.
     */
    public static final String WATERSHED_PROJECTION_STR = "WatershedProjection";
    public static final String WEB_PROJECTION_STR = "WebProjection";
    /**
     * Kept in fields so that setProject can find the menu items bound to these actions and mark
     * the stored projection as selected.
     */
    private WatershedProjectionAction _watershedProjectionAction;
    private WebProjectionAction _webProjectionAction;
    /**
     * Package-visible action slots; buildApplicationActions fills several of them with FIA editor,
     * import and new, edit and delete actions.
     */
    Action _globalDataAction;
    Action _occTypeEditorAction;
    Action _occTypeTableAction;
    Action _listOfAllImactAreasAction;
    Action _listOfAllOccupancyTypes;
    Action _importInundationDataAction;
    Action _importTerrainDataAction;
    Action _newNonStructuralMeasuresAction;
    Action _newTimeWindowAction;
    Action _newImpactAreaSetAction;
    Action _newSimulationAction;
    Action _newAlternativeAction;
    Action _editTimeWindowAction;
    Action _editImpactAreaSetAction;
    Action _editSimulationAction;
    Action _editAlternativeAction;
    Action _editNonStructuralMeasuresAction;
    Action _deleteTimeWindowAction;
    Action _deleteImpactAreaSetAction;
    Action _deleteSimulationAction;
    Action _deleteAlternativeAction;
    Action _deleteNonStructuralMeasuresAction;
    Action _editWaterhsedImpactAreasTableAction;
    Action _editWatershedImapctAreasFormAction;
    Action _recedingReponseReportAction;
    Action _projectBenefitsReportAction;
    Action _aggregatedStructureDamageReportAction;
    Action _structureDamageReportAction;
    Action _lifeSimResultsReportAction;
    Action _consequenceReportAction;
    Action _importImpactAreaAction;
    /**
     * Set once by the static block below; it stays null if the WKT cannot be parsed, and
     * webProjectionAction passes this value to the display as it is.
     */
    private static CoordinateReferenceSystem WEB_PROJECTION_CRS;
    
    static
    {
        try
        {
            // The WKT describes WGS 84 / Pseudo-Mercator (EPSG 3857), the spherical Mercator in
            // metres with X east and Y north that web map tiles use.
            WEB_PROJECTION_CRS = CRS.getDefault().parseWkt("PROJCS[\"WGS 84 / Pseudo-Mercator\",\n" +
                "  GEOGCS[\"WGS 84\",\n" +
                "    DATUM[\"WGS_1984\",\n" +
                "      SPHEROID[\"WGS 84\", 6378137, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],\n" +
                "      AUTHORITY[\"EPSG\",\"6326\"]],\n" +
                "    PRIMEM[\"Greenwich\", 0, AUTHORITY[\"EPSG\",\"8901\"]],\n" +
                "    UNIT[\"degree\", 0.01745329251994328, AUTHORITY[\"EPSG\",\"9122\"]],\n" +
                "    AUTHORITY[\"EPSG\",\"4326\"]],\n" +
                "  PROJECTION[\"Mercator_1SP\"],\n" +
                "  PARAMETER[\"central_meridian\",0],\n" +
                "  PARAMETER[\"scale_factor\",1],\n" +
                "  PARAMETER[\"false_easting\",0],\n" +
                "  PARAMETER[\"false_northing\",0],\n" +
                "  UNIT[\"metre\", 1, AUTHORITY[\"EPSG\",\"9001\"]],\n" +
                "  AXIS[\"X\",EAST],\n" +
                "  AXIS[\"Y\",NORTH],\n" +
                "  AUTHORITY[\"EPSG\",\"3857\"]]");
        }
        catch (CRSException crse)
        {
            // A parse failure is logged at SEVERE instead of being thrown, so the class still
            // loads and the frame can be built without the web projection.
            Logger.getLogger(FiaBrowserFrame.class.getName()).log(Level.SEVERE, crse.getMessage(), crse);
            WEB_PROJECTION_CRS = null;
        }
    }
 
    static
    {
        // Save Study As copies the study through FIA's save-as command (see saveProjectAs).
        SaveProjectAsFactory.setSaveAsProjectCmdClass(SaveAsProjectCommand.class);
    }

    /**
     * Builds the frame through the base class, then applies FIA branding and adds a static project
     * listener.
     */
    public FiaBrowserFrame()
    {
        super();

        // The title pattern from the FIA bundle takes one argument, {0}, which is filled with the
        // application's shortVersion property.
        String msg = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.Browser.Title.label");
        MessageFormat mf = new MessageFormat(msg);

        Properties appVersionProperties = RMAIO.getAppVersionProperties(Browser.getBrowser().getSplashInformation().clientAppClass);
        // If no version properties are found, setDefaultTitle is skipped and the title set by the
        // base class stays.
        if (appVersionProperties != null)
        {
            setDefaultTitle(mf.format(new String[] {appVersionProperties.getProperty("shortVersion")}));
        }

        // A null image means the logo resource could not be loaded, so the frame keeps its default
        // icon.
        Image image = RmaImage.loadURLImage(this, "Images/fia/FIA_Logo.png");
        if (image != null)
        {
            setIconImage(image);
        }

        // Studies saved by an older FIA version are offered an update when they are loaded.
        Project.addStaticProjectListener(new ProjectUpdateListener());
    }
    
       
    @Override
    public void newProjectAction(String startDir)
    {
        // The base class runs the new-study dialog; the lines below only adjust the UI units for
        // the study it produced.
        super.newProjectAction(startDir);
        // After super returns, a current project exists unless the creation was cancelled.
        Project prj = Project.getCurrentProject();
        if (prj == null)
        {
            return;
        }
        // A unit system value of 1 switches the UI to English units, and any other value switches
        // it to SI.
        if(prj.getUnitSystem()==1)
        {
            englishUnitSystemAction();
        }
        else
        {
            siUnitSystemAction();
        }
        
     }
    
    protected boolean getDefaultCopyMapsValue()
    {
        // Always copy maps to the project directory
        return true;
    }

    public Class getComputableClass()
    {
        return null;
    }

    /**
     * The project menu is a top-level menu labelled from FIA's own resource text rather than the
     * base label.
     */
    protected JMenu getProjectMenu()
    {
        return createTopMenu(FiaI18n.getI18n("Fia.BrowserFrame.ProjectMenu"));
    }

    /**
     * Returns a new list on each call. The first entry is a combined filter over the extensions in
     * the array, followed by one filter per format in the order shp, tif, vrt, flt, osm.
     */
    public List<FileFilter> getMapFileFilters()
    {
        List<FileFilter> mapFilters = new ArrayList<FileFilter>();
        String []filters =
        {
            "shp",
            "flt",
            "osm",
            "vrt"
        };
        FileFilter allMaps = new RMAFilenameFilter(filters, BrowserI18n.getI18n("MapFilters.AllMaps").getText());
        mapFilters.add(allMaps);
        mapFilters.add(new RMAFilenameFilter("shp", BrowserI18n.getI18n("MapFilter.ArcSHP").getText()));
        mapFilters.add(new RMAFilenameFilter("tif", BrowserI18n.getI18n("MapFilter.GeoTIFF").getText()));
        mapFilters.add(new RMAFilenameFilter("vrt", BrowserI18n.getI18n("MapFilter.VirtualVRT").getText()));
        mapFilters.add(new RMAFilenameFilter("flt", BrowserI18n.getI18n("MapFilter.ArcInfoFlt").getText()));
        mapFilters.add(new RMAFilenameFilter("osm", BrowserI18n.getI18n("MapFilter.OSM").getText()));
        return mapFilters;
    }

    @Override
    public boolean addMaps(SelectedMapsList sml)
    {
        // Without a current study no map is added, and false is returned before super.addMaps is
        // reached.
        Project project = getCurrentProject();
        if (project == null)
        {
            return false;
        }
        
        // A map's coordinate system is only offered for adoption when the study has none, or has
        // the placeholder named "X-Y" (matched ignoring case).
        if (project.getCoordinateReferenceSystem() == null || project.getCoordinateReferenceSystem().getName().equalsIgnoreCase("X-Y"))
        {
            File [] selectedMaps = sml.getSelectedMapFiles();
            for (int p = 0; p < selectedMaps.length; ++p)
            {                
                File mapFile = selectedMaps[p];                
                // The sidecar projection file is looked for beside the map with its extension
                // swapped; for example C:/maps/roads.shp is checked as C:/maps/roads.prj.
                String fileName = RMAIO.getPathNoExtension(mapFile.getAbsolutePath());
                fileName = fileName + ".prj";
                File prjFile = new File(fileName);
                if (prjFile.exists())
                {
                    String prjContents = new String();
                    MessageFormat mf = new MessageFormat(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Message.text"));
                    String msg = mf.format(new String[] {selectedMaps[p].getName()});
                    String title = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Title.text");
                    // The user is asked once per map that has a .prj; answering No moves on to the
                    // next selected map.
                    int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
                    if (opt == JOptionPane.YES_OPTION)
                    {
                        CRS prjcr = CRS.getDefault();
                        try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
                        {
                            String line = null;
                            while ((line = reader.readLine()) != null)
                            {
                                // The lines are joined without separators into one WKT string
                                // before parsing.
                                prjContents += line;
                            }
                            CoordinateReferenceSystem coordRef = prjcr.parseWkt(prjContents);
                            // Both the study and the shared display get the new system, so maps
                            // already open are drawn in the same coordinates as the study.
                            project.setCoordinateReferenceSystem(coordRef);
                            DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(coordRef);
                            // Leaves the loop after the first adopted .prj, so the .prj files of
                            // later maps in the same selection are not asked about.
                            break;
                        }
                        catch (IOException | CRSException e)
                        {
                            // On a read or parse failure an error dialog is shown and the loop
                            // goes on to the next map, leaving the study's coordinate system as it
                            // was.
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(this,
                                    ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Error.text"),
                                    ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Error.Title.text"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }                    
                }
            }
        }
        
        // The maps are always handed to the base class, whether or not a coordinate system was
        // adopted above.
        return super.addMaps(sml);
    }

    protected String getMapLayerAddDialogTitle()
    {
        return FiaI18n.getI18n("Fia.MapLayer.Add").getText();
        
    }

    @Override
    protected void buildApplicationActions()
    {

        // The base actions must be built first, because the findAction lookups below fetch them in
        // order to relabel them.
        super.buildApplicationActions();
        BrowserAction action = BrowserAction.findAction("", "addMapAction");
        action.putValue(BrowserAction.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.AddMapLayer.Action.label"));

        action = BrowserAction.findAction("", "removeMapAction");
        action.putValue(BrowserAction.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.RemoveMapLayer.Action.label"));

        // Removing a layer and removing maps from the project get the same FIA label.
        action = BrowserAction.findAction("", "removeMapsFromProjectAction");
        action.putValue(BrowserAction.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.RemoveMapLayer.Action.label"));

        // Add FIA BrowserActions.
        _globalDataAction = new GlobalDataEdtitorAction();

        // These OccupancyTypeEditorAction and OccupancyTypeTableAction instances are separate from
        // the ones buildProjectMenu adds to the project menu.
        _occTypeEditorAction = new OccupancyTypeEditorAction();
        _occTypeTableAction = new OccupancyTypeTableAction();
        _listOfAllOccupancyTypes = new OccupancyTypeReportAction();
        _importInundationDataAction = new ImportInundationDataAction();
        _importTerrainDataAction = new ImportTerrainDataAction();
        _newTimeWindowAction = new NewTimeWindowAction();
        _newImpactAreaSetAction = new NewImpactAreaSetAction();
        _newSimulationAction = new NewSimulationAction();
        _newAlternativeAction = new NewAlternativeAction();
        _editTimeWindowAction = new EditTimeWindowAction();
        _editImpactAreaSetAction = new EditImpactAreaSetBrowserAction();
        _editAlternativeAction = new EditAlternativeAction();
        _deleteTimeWindowAction = new DeleteTimeWindowAction();
        _deleteAlternativeAction = new DeleteAlternativeAction();
        _webProjectionAction = new WebProjectionAction();
        _watershedProjectionAction = new WatershedProjectionAction();
        _importImpactAreaAction = new ImportImpactAreaAction();

        // These actions are built without being kept in a field; constructing them is their only
        // use here.
        new ImportStreamAlignmentTreeAction();
        new ShowUsersManualAction();
        new ShowTermsAndConditionsAction();
        new OccupancyTypeTableAction();
        new OccupancyTypeEditorAction();
        new ConvertDemMaps();
        
        // Save-as and rename for a StructureManager are routed to FIA commands; the factories are
        // keyed by manager class and are given the command's class name.
        SaveManagerAsFactory.addMapping(StructureManager.class, SaveAsStructureInventoryCommand.class.getName());
        RenameManagerFactory.addMapping(StructureManager.class, RenameStructureInventoryCommand.class.getName());
        
    }
    public List<ProjectPaneAction> getProjectPaneActions()
    {
        List<ProjectPaneAction> actions = new ArrayList<ProjectPaneAction>();
        // The pane shows Edit, Display In Map and Delete, then a spacer, then Compute; the third
        // argument is the string that identifies each action, such as "editManager".
        ProjectPaneAction action = new ProjectPaneAction("Edit",
                                                          RmaImage.getImageIcon("Images/edit.gif"),
                                                          "editManager");
        actions.add(action);

        action = new ProjectPaneAction("Display In Map",
                                        RmaImage.getImageIcon("Images/openInWindow.gif"),
                                        "displayManager");
        actions.add(action);

        action = new ProjectPaneAction("Delete",
                                        RmaImage.getImageIcon("Images/delete.gif"),
                                        "deleteManager");
        actions.add(action);

        actions.add(new SpacerProjectPaneAction());

        action = new ProjectPaneAction("Compute",
                                RmaImage.getImageIcon("Images/comp16x16.gif"),
                                "computeManager");
        actions.add(action);
        return actions;
    }

    @Override
    protected void buildApplicationToolbar()
    {
        super.buildApplicationToolbar();
    }
    protected ProjectTab createProjectTab()
    {
        // Study tabs in this frame are FiaProjectTab instances.
        return new FiaProjectTab();
    }

    public Class getAnalysisGroupClass()
    {
        return AnalysisGroup.class;
    }
   
    @Override
    public JMenu buildResultsMenu()
    {
        return super.buildResultsMenu();
    }
    /**
     * The open action is the base class's open-project action.
     */
    protected BrowserAction createOpenAction()
    {
        return super.createOpenProjectAction();
    }

    @Override
    protected void buildDefaultControls()
    {
        super.buildDefaultControls();
    }

    @Override
    protected JMenu getSystemSubmenu(String text)
    {
        return super.getSystemSubmenu(text);
    }

   
    /**
     * subclasses will override to point to their own menus.
     */
    protected String getMenuBarConfigFilename(){
        // FIA's menu bar is loaded from this resource path in place of the base configuration.
        return "hec2/fia/menusConfig.xml";
    }

    @Override
    protected JMenu buildProjectMenu()
    {
        // FIA entries are added after everything the base class puts in the project menu.
        JMenu projectMenu = super.buildProjectMenu();
        //Add the global data editor.
        Action action = new GlobalDataEdtitorAction();
        projectMenu.add(action);
        
        action = new OccupancyTypeEditorAction();
        projectMenu.add(action);
        // The occupancy type editor and table actions are registered as static project listeners
        // so they receive project events; the global data action is not registered.
        Project.addStaticProjectListener((OccupancyTypeEditorAction)action);
        
        action = new OccupancyTypeTableAction();
        projectMenu.add(action);
        Project.addStaticProjectListener((OccupancyTypeTableAction)action);   
        
        
        return projectMenu;         
    }
    protected MapSchematic createNewMapSchematic(String title)
    {
        // Creating a FiaMapSchematic loads that class, and its static block makes FiaMapPanel the
        // map panel class for new map windows.
        return new hec2.fia.client.FiaMapSchematic(title);
    }
    
    @Override
    public boolean resetMaps(Project project, MapSchematic mapSchematic)
    {
        boolean success = super.resetMaps(project, mapSchematic);

        return success;
    }
    
    
    @Override
    public void setProject(Project newProject)
    {
        // The base class installs the project first; the steps below then restore that study's
        // saved projection choice.
        super.setProject(newProject);
        String name = newProject != null ? newProject.getName() : null;
        JMenuItem projectionMenu = null;
        if (name != null)
        {
            // With no stored value, the watershed (study's own) projection is the default; a
            // stored value matching neither constant changes nothing and selects no menu item.
            String projectionProperty = getPreferences().getNode(name).get("ProjectionDisplay", WATERSHED_PROJECTION_STR);
            if (WATERSHED_PROJECTION_STR.equalsIgnoreCase(projectionProperty))
            {
                projectionMenu = findMenuForAction(_watershedProjectionAction);
                // Runs after super.setProject because it reads the study's name and coordinate
                // system through getCurrentProject(); it also writes the same preference value
                // back.
                watershedProjectionAction();
            }
            else if (WEB_PROJECTION_STR.equalsIgnoreCase(projectionProperty))
            {
                projectionMenu = findMenuForAction(_webProjectionAction);
                webProjectionAction();
            }
            if (projectionMenu != null)
            {
                // Marks the restored projection's menu item as selected so the menu matches what
                // the maps now show.
                projectionMenu.setSelected(true);
            }
        }        
    }
    
    private class ResultsMenuListener implements MenuListener
    {

        @Override
        public void menuSelected(MenuEvent event)
        {
        }

        @Override
        public void menuDeselected(MenuEvent e)
        {
        }

        @Override
        public void menuCanceled(MenuEvent e)
        {
        }
    }
    
    /**
     * Stores the choice under the current study's name, then shows all maps in the web Mercator
     * system parsed at class load.
     */
    public void webProjectionAction()
    {
        getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay", WEB_PROJECTION_STR);

        DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(WEB_PROJECTION_CRS);
        List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
        for (MapSchematic mapSchematic : mapSchematicList)
        {
            // Extents are recalculated before painting so that each map is redrawn within bounds
            // expressed in the new coordinate system.
            mapSchematic.getMapPanel().updateExtents();
            mapSchematic.getMapPanel().paintMap();
        }

    }

    /**
     * Stores the choice and shows all maps in the current study's own coordinate system, which is
     * null when the study has none.
     */
    public void watershedProjectionAction()
    {
        getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay", WATERSHED_PROJECTION_STR);
        
        // The display takes whatever the study holds at this moment; a later change to the study's
        // coordinate system shows only after this runs again.
        DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(getCurrentProject().getCoordinateReferenceSystem());
        List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
        for (MapSchematic mapSchematic : mapSchematicList)
        {
            mapSchematic.getMapPanel().updateExtents();
            mapSchematic.getMapPanel().paintMap();
        }
    }
        
    public void saveProjectAsAction()
    {
        Project currentProject = getCurrentProject();
        NewFIAProjectPanel panel = new NewFIAProjectPanel();
        // On Windows the folder starts at My Documents\FIA under the user's home, but a known
        // folder of the current study takes precedence.
        if(System.getProperty("os.name").startsWith("Windows"))
        {
            panel.setDirectory(System.getProperty("user.home")+"\\My Documents\\FIA\\");
        }
        if(currentProject != null && currentProject.getProjectDirectory() != null)
        {
            panel.setDirectory(currentProject.getProjectDirectory());    
        }
        // The listener and descriptor refer to each other, so the listener is created first and
        // given the descriptor afterwards.
        OKListener listener = new OKListener(panel);
        DialogDescriptor dd = new DialogDescriptor(panel, "Save Study As...", true, listener);
        listener.setDialogDescriptor(dd);
        // An empty array means no button closes the dialog by itself; OKListener decides when
        // closing is allowed.
        dd.setClosingOptions(new Object[] {});
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setVisible(true);
    }

    /**
     * Handles the Save Study As buttons: it validates the panel, creates the copy and reopens it,
     * keeping the dialog open after an input error.
     */
    private class OKListener implements ActionListener
    {

        private final NewFIAProjectPanel mPanel;
        private DialogDescriptor mDescriptor;

        public OKListener(NewFIAProjectPanel panel)
        {
            mPanel = panel;
        }

        public void setDialogDescriptor(DialogDescriptor dd)
        {
            mDescriptor = dd;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Only OK starts the copy; any other button goes straight to re-enabling closing.
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                
                String name = mPanel.getSelectedName();
                // A null or empty name posts an error and returns early, which skips re-enabling
                // closing, so the dialog stays open for correction.
                if (name == null || name.isEmpty())
                {
                    RMAIO.postError(mPanel, "The new study name cannot be blank or empty.");
                    return;
                }

                // The chosen folder is created, with any missing parents, if it is not there yet.
                RmaFile f = mPanel.getSelectedFile();
                if (!f.exists())
                {
                    // Create it
                    if (!f.mkdirs())
                    {
                    }
                        
                        
                }

                // The study file is named after the study inside the chosen folder; for example
                // folder D:/studies/Levee and name Levee give D:/studies/Levee/Levee. followed by
                // FiaProject.PROJECT_EXTENSION.
                f = new RmaFile(f.getAbsolutePath() + "/" + mPanel.getSelectedName() + "." + FiaProject.PROJECT_EXTENSION);
                // An existing study file is never overwritten; the error keeps the dialog open so
                // another name or folder can be chosen.
                if (f.exists())
                {
                    RMAIO.postError(mPanel, "A study already exists at this location.");
                    return;
                }

                String desc = mPanel.getSelectedDescription();
                int units = mPanel.getSelectedUnitSystem();
                FiaProject saveAsProject = new FiaProject(null, f);
                saveAsProject.setName(name);

                // Description and units are applied after the copy, so the values entered in the
                // panel are the ones that get saved.
                saveProjectAs(Project.getCurrentProject(), saveAsProject);

                saveAsProject.setDescription(desc);
                saveAsProject.setUnitSystem(units);

                // The copy is written to disk before the current study is closed, because it is
                // reopened from its file path.
                saveAsProject.saveProject();

                //---- close project before re-opening it...
                Browser.getBrowserFrame().closeProjectAction(Project.getCurrentProject());
                // Reopening by path makes the saved copy the current study.
                Browser.getBrowserFrame().projectOpen(saveAsProject.getProjectFile().getAbsolutePath());

            }

            // Setting the closing options to null lets the pressed button close the dialog; this
            // line is reached after a successful save or after a button other than OK.
            mDescriptor.setClosingOptions(null);

        }
    }

}
