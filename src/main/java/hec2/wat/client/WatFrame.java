/*
 * Builds and runs the main window for WAT projects on top of HecBrowserFrame. It registers save-as
 * and delete commands, creates the editor, import, map and report actions, and places them in
 * menus and toolbar groups. It keeps the Compute, Edit and Results menus in step with the
 * simulation that is shown or selected. That simulation comes from the simulation glyph of the
 * active map window or from the selected tree node, and most menu updates start from that lookup.
 * Editor windows are held in fields and reused while visible, and many are built on the event
 * queue. Map display switches between the project's own coordinate reference system and a web
 * projection, and the choice is kept per project in preferences.
 */
package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserI18n;
import com.rma.client.ConfigurationManager;
import com.rma.client.GeneralOptionsFactory;
import com.rma.client.ManagerTransferHandler;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.NewBrowserProjectFactory;
import com.rma.client.NewObjectDialog;
import com.rma.client.ToolBarGroup;
import com.rma.commands.DeleteStreamAlignmentCmd;
import com.rma.editors.ComputeProgressDialog;
import com.rma.editors.SaveAsDialog;
import com.rma.editors.TextEditorDialog;
import com.rma.event.ProjectMapListener;
import com.rma.factories.ComputeMessageColorPageFactory;
import com.rma.factories.DebugPageFactory;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.NewProjectFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.PluginPageFactory;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.factories.SaveProjectAsFactory;
import com.rma.factories.SystemPropertiesPageFactory;
import com.rma.factories.ThreadPropertyPanelFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.DispalyCoordinateSystem;
import com.rma.map.aishape.SelectShapeFile;
import com.rma.model.Computable;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.SaveAsProjectCmd;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.AnalysisTab;
import com.rma.ui.BrowserToolBar;
import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;
import com.rma.ui.ToolbarPanel;
import com.rma.ui.ToolbarTypes;
import com.rma.util.I18n;

import hec.client.OutputResultsContainer;
import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeGlyph;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.importer.ShapeSource;
import hec.map.osm.OsmMapObject;
import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;

import hec2.actions.StreamAlignAliasAction;
import hec2.client.HecBrowserFrame;
import hec2.editors.ImportCCPSDialog;
import hec2.editors.ProgramOrderEditor;
import hec2.factories.ProjectLocationsPageFactory;
import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.SubmenuOutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.CheckPluginsAction;
import hec2.wat.action.ComputeCurrentSimAction;
import hec2.wat.action.ComputeDependencyAction;
import hec2.wat.action.DisplayMlmInfoAction;
import hec2.wat.action.DisplaySimulationFailuresAction;
import hec2.wat.action.ExportImpactAreaAction;
import hec2.wat.action.FrequencyOutputViewerAction;
import hec2.wat.action.HistogramOutputViewerAction;
import hec2.wat.action.ImportImpactAreaAction;
import hec2.wat.action.ImportLeveesAction;
import hec2.wat.action.ImportReservoirsAction;
import hec2.wat.action.InstallInfoEditorAction;
import hec2.wat.action.ModelAltUsageReportAction;
import hec2.wat.action.OpenSimulationDssFileAction;
import hec2.wat.action.PluginOptionsAction;
import hec2.wat.action.BenefitCalculationAction;
import hec2.wat.action.RadReportAction;
import hec2.wat.action.RecomputeOutputVariablesAction;
import hec2.wat.action.ScalarOutputViewerAction;
import hec2.wat.action.SelectFrmResultsAction;
import hec2.wat.action.SelectSimulationAction;
import hec2.wat.action.TabularOutputViewerAction;
import hec2.wat.action.WatReportAction;
import hec2.wat.action.WatReportGeneratorAction;
import hec2.wat.action.WatershedProjectionAction;
import hec2.wat.action.WebProjectionAction;
import hec2.wat.command.SaveSchematicManagerAsCmd;
import hec2.wat.command.WATSaveAsProjectCommand;
import hec2.wat.editors.AlternativeSaveAsDialog;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.ComputeManager;
import hec2.wat.editors.ConvergenceEditor;
import hec2.wat.editors.EadDialog;
import hec2.wat.editors.ExportSchematicElementsDialog;
import hec2.wat.editors.GraphicElementViewer;
import hec2.wat.editors.OutputVariableEditor;
import hec2.wat.editors.ResultsCompWindow;
import hec2.wat.editors.SaveFlagEditor;
import hec2.wat.editors.WatComputeProgressDialog;
import hec2.wat.editors.modellinking.ModelLinkingEditor;
import hec2.wat.editors.skiprules.SkipRulesEditor;
import hec2.wat.factories.NewWatProjectFactory;
import hec2.wat.factories.ProjectPluginsPageFactory;
import hec2.wat.factories.SimulationPageFactory;
import hec2.wat.factories.WatContactPageFactory;
import hec2.wat.factories.WatModelInfoPageFactory;
import hec2.wat.factories.WatPluginOptionsPageFactory;
import hec2.wat.map.osm.AddBingMapAction;
import hec2.wat.map.osm.AddGoogleMapAction;
import hec2.wat.map.osm.AddGoogleStreetMapAction;
import hec2.wat.map.osm.AddGoogleTerrainMapAction;
import hec2.wat.map.osm.AddOpenStreetMapAction;
import hec2.wat.map.osm.RemoveInternetMapAction;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.ReportManager;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.SeparatorOutputElement;
import hec2.wat.model.SimulationEvent;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisGroup;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.model.tracking.SaveFlagTracker;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.reports.WatReport;
import hec2.wat.ui.ComputeSimulationMenuItem;
import hec2.wat.ui.PluginEditMenu;
import hec2.wat.ui.SchematicTab;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.util.WatershedI18n;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

import rma.swing.RmaImage;
import rma.swing.RmaJDialog;
import rma.swing.action.ActionButton;
import rma.util.RMAIO;

public class WatFrame extends HecBrowserFrame {

    /**
     * Stored under the per-project preference key ProjectionDisplay. setProject compares the
     * stored value with this constant ignoring case, and uses it as the default when nothing is
     * stored.
     */
    public static final String  WATERSHED_PROJECTION_STR= "WatershedProjection";
    public static final String  WEB_PROJECTION_STR= "WebProjection";

    public static final String AS_STORED_TIME_ZONE_STR = "As Stored";

    static{
    	// Runs once when the class loads, before any frame exists, so every later Save Project As
    	// and every delete of a stream alignment container sees these command classes.
    	SaveProjectAsFactory.setSaveAsProjectCmdClass(WATSaveAsProjectCommand.class);
    	DeleteManagerFactory.addMapping(StreamAlignmentContainer.class, DeleteStreamAlignmentCmd.class.getName());
    }

    /**
     * The web (pseudo-Mercator) coordinate reference system, null if it could not be parsed.
     */
    private static CoordinateReferenceSystem WEB_PROJECTION_CRS;
    static{
        try {
            // Parsed once at class load. On a CRSException the failure is logged and the field
            // stays null, and webProjectionAction then hands that null to the display coordinate
            // system.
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
        } catch (CRSException crse) {
            Logger.getLogger(WatFrame.class.getName()).log(Level.SEVERE, crse.getMessage(), crse);
            WEB_PROJECTION_CRS = null;
        }
    }


    /**
     * Instantiates a new Wat frame.
     */
    public WatFrame() {
        // Registers DisplayMlmInfoAction among the system menu actions of this frame.
        addSystemMenuAction(new DisplayMlmInfoAction());
        getDesktop().addContainerListener(new ContainerListener(){
            /**
             * componentAdded
             * @param e ContainerEvent
             */
            public void componentAdded(ContainerEvent e) {
                System.out.println(".componentAdded TODO implement me");
            }
            /**
             * componentRemoved
             * @param e ContainerEvent
             */
            public void componentRemoved(ContainerEvent e) {
                // Calls getMapSchematicList on a later event-queue turn, after the removal event
                // has been delivered.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        getMapSchematicList();
                    }
                });
            }

        });
        // This sets a JVM-wide system property, so it affects every map panel in the process and
        // not only those of this frame.
        System.setProperty("MapPanel.NoVolatileImage", "true");
    }

    /**
     * Gets project menu.
     *
     * @return the project menu
     */
    protected JMenu getProjectMenu() {
        // The menu text comes from the WAT resource key WatFrame.ProjectMenu rather than from the
        // base browser resources.
        return createTopMenu(WatI18n.getI18n("WatFrame.ProjectMenu"));
    }

    /**
     * builds results menu
     * @return JMenu
     */
    protected JMenu buildResultsMenu() {
        // Returns the base Results menu unchanged. Its items are filled later by
        // updateResultsMenu, which clears the menu and rebuilds it for a simulation.
        JMenu resultsMenu = super.buildResultsMenu();
        return resultsMenu;
    }

    /**
     * builds the applications actions
     */
    protected void buildApplicationActions() {
        // The superclass builds its own actions first, including _dssVueAction, which
        // buildApplicationToolbar later puts in the tools group.
        super.buildApplicationActions();

        // refresh the icons of the recent simulation items whenever the menu opens
       _recentSimulationMenu = WatI18n.getI18n("WatFrame.RecentSimulationMenu").createMenu();
        // Only ComputeSimulationMenuItem entries are touched and any other component is skipped.
        // Because the refresh runs on open, each icon reflects the simulation's state at that
        // moment rather than when the item was added.
        _recentSimulationMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                Component[] menuItems = _recentSimulationMenu.getMenuComponents();
                for (int i = 0; i < menuItems.length; i++) {
                    if (menuItems[i] instanceof ComputeSimulationMenuItem) {
                        ((ComputeSimulationMenuItem) menuItems[i]).updateIcon();
                    }
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }

        });
        //editors
        _altTableAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.AltTableEditorMenu"), this,
                "alternativeTableEditorAction");
        // The string argument names the public method of this frame that the action runs, here
        // alternativeTableEditorAction. setNeedsProject(true) keeps the action disabled while no
        // project is open, and the same pattern repeats for the actions below.
        _altTableAction.setNeedsProject(true);

        _programOrderAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.ProgramOrderMenu"), this, "programOrderEditorAction");
        _programOrderAction.setNeedsProject(true);

        //import impact area
        BrowserAction importImpactAreaAction = BrowserAction.getAction(WatershedI18n.getI18n("Watershed.Import.ImpactAreas"), this, "importImpactAreaAction");
        // Bound by name to importImpactAreaAction, which builds a fresh ImportImpactAreaAction on
        // every call.
        importImpactAreaAction.setNeedsProject(true);
        //import reservoir
        BrowserAction importReservoirAction = BrowserAction.getAction(WatershedI18n.getI18n("Watershed.Import.Reservoirs"), this, "importReservoirsAction");
        importReservoirAction.setNeedsProject(true);
        //export impact area
        BrowserAction exportImpactAreaAction = BrowserAction.getAction(WatershedI18n.getI18n("Watershed.Export.ImpactAreas"), this, "exportImpactAreaAction");
        exportImpactAreaAction.setNeedsProject(true);

        //parse out a compute manager action
        _computeManagerAction = BrowserAction.findAction("", "computeManagerAction");
        // findAction looks up an action already registered under the name computeManagerAction.
        // When there is none, the field stays null and the icon, tooltip and project setup is
        // skipped.
        if (_computeManagerAction != null) {
            I18n i18n = WatI18n.getI18n("ComputeManager.Menu");
            Icon i = i18n.getIcon();
            // The icon is replaced only when the resource defines one, so a missing icon keeps the
            // icon the found action already had. The tooltip is set even when it is null.
            if (i != null) {
                _computeManagerAction.putValue(Action.SMALL_ICON, i);
            }
            String tooltip = i18n.getToolTipText();
            _computeManagerAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
            //makes the toolbar button disabled if no project is open
            _computeManagerAction.setNeedsProject(true);
        }
        _modelLinkingAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.ModelLinkingMenu"), this, "modelLinkingAction");
        _modelLinkingAction.setNeedsProject(true);

        _outputFlagEditorAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.OutputFlagEditorMenu"), this, "outputFlagEditorAction");
        _outputFlagEditorAction.setNeedsProject(true);

        _convergenceEditorAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.ConvergenceEditorMenu"), this, "convergenceEditorAction");
        _convergenceEditorAction.setNeedsProject(true);

        _saveFlagEditorAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.SaveFlagEditorMenu"), this, "saveFlagEditorAction");
        _saveFlagEditorAction.setNeedsProject(true);

        //skip rules menu item
        _skipFlagEditorAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.DoneFlagEditorMenu"), this, "skipFlagEditorAction");
        _skipFlagEditorAction.setNeedsProject(true);

        _resultsCompMgrAction = BrowserAction.getAction(WatI18n.getI18n("WatFrame.ResultsCompMgrMenu"), this, "resultsCompMgrAction");
        _resultsCompMgrAction.setNeedsProject(true);

        BrowserAction exportSchematicAction = BrowserAction.getAction(WatI18n.getI18n("ExportSchematicAction"), this,
                "exportSchematicAction") ;
        exportSchematicAction.setNeedsProject(true);

        //import levees menu item
        _importLeveeAction = new ImportLeveesAction();

        //import CCPs menu item
        BrowserAction importCcpsAction =  BrowserAction.getAction(WatI18n.getI18n("ImportCcpAction"), this,
                "importCCPsAction");
        importCcpsAction.setNeedsProject(true);

        //select frm results menu item
        _selectFrmResultsAction = new SelectFrmResultsAction();

        //select frm results menu item
        BrowserAction.getAction(WatI18n.getI18n("SelectFrmResultsAction"), this,
                "selectFrmResultsAction");

        //ead menu item
        BrowserAction eadAction = BrowserAction.getAction(WatI18n.getI18n("EadAction"),this,"eadAction");
        eadAction.setNeedsProject(true);
        //rad report menu item
        new RadReportAction();
        // RadReportAction and BenefitCalculationAction are constructed and not kept; only the work
        // done by their constructors remains.
        new BenefitCalculationAction();

        //frm simulation failures report
        BrowserAction frmsimFailuresAction = new DisplaySimulationFailuresAction(null);
        // The failures action starts with no simulation. updateComputeMenu later gives it the FRM
        // simulation and puts this item in the Compute menu only for FRM simulations.
        _frmSimFailuresMenu = new JMenuItem(frmsimFailuresAction);

        //output viewer menu(s)
        JMenu outputMenu = WatI18n.getI18n("Wat.OutputMenu").createMenu();
        //histogram viewer
        BrowserAction histogramViewer = BrowserAction.getAction(WatI18n.getI18n("HistogramViewerAction"), this,
                "histogramViewerAction");
        // histogramViewerAction and scalarOutputViewerAction do their work only when the active
        // simulation is an FRM simulation.
        histogramViewer.setNeedsProject(true);
        outputMenu.add(histogramViewer);
        //Scalar output viewer
        BrowserAction scalerOutputViewer = BrowserAction.getAction(WatI18n.getI18n("ScalarOutputViewerAction"), this,
                "scalarOutputViewerAction");
        scalerOutputViewer.setNeedsProject(true);
        outputMenu.add(scalerOutputViewer);
        //Graphic Elements viewer
        BrowserAction graphicElementViewerAction =BrowserAction.getAction(WatI18n.getI18n("GraphicElementViewerAction"), this,
                "graphicElementViewerAction");
        graphicElementViewerAction.setNeedsProject(true);

        new ComputeDependencyAction();
        new ModelAltUsageReportAction();
        new InstallInfoEditorAction();
        new StreamAlignAliasAction();
        // The internet-map actions are kept in fields because selectInternetMapsMenuItem and
        // checkOSMMapMenu find their menu items with findMenuForAction to set the check mark or to
        // click them.
        _googleMapAction = new AddGoogleMapAction();
        _bingMapAction = new AddBingMapAction();
        _osmMapAction = new AddOpenStreetMapAction();
        _googleTerrainMapAction = new AddGoogleTerrainMapAction();
        _googleStreetMapAction = new AddGoogleStreetMapAction();
        _removeInternetMapAction = new RemoveInternetMapAction();

        // Both projection actions are kept so setProject can find and check the menu item that
        // matches the projection stored for the project.
        _webProjectionAction = new WebProjectionAction();
        _watershedProjectionAction = new WatershedProjectionAction();

        // updateResultsMenu places _selectSimAction in the Results menu. It is the only item when
        // no simulation is given, and the first item otherwise.
        _selectSimAction = new SelectSimulationAction();
        new WatReportGeneratorAction();
        // updateActiveNodes renames and enables _computeCurrentSimAction for each simulation, and
        // cleanupComputeMenu resets it.
        _computeCurrentSimAction = new ComputeCurrentSimAction();

        new PluginOptionsAction();

        new CheckPluginsAction();

    }

    /**
     * Build application toolbar
     */
    protected void buildApplicationToolbar(){
        // The edits below use fixed component indexes into the base toolbar. Component 0 is
        // treated as the standard button panel and component 1 is cast to the maps ToolbarPanel,
        // so a change in the base toolbar layout breaks these casts and removals.
        BrowserToolBar toolbar = getToolBar();
        ((JPanel)toolbar.getComponent(0)).remove(0);
        ToolbarPanel mapsToolbar=(ToolbarPanel)toolbar.getComponent(1);
        // The maps group is removed here and added back at the end of this method, which places it
        // after the WAT, management and tools groups.
        removeToolBarGroup(mapsToolbar.getToolBarGroup());
        ((JPanel)toolbar.getComponent(0)).remove(3);

        //Replace the open button's action with the open project BrowserAction
        ActionButton ab = (ActionButton)((JPanel)toolbar.getComponent(0)).getComponent(0);
        // The open button, now component 0 of the standard panel after the removals, is given
        // openProjectAction. findAction must return an action here, because putValue is called on
        // it without a null check.
        BrowserAction ba = BrowserAction.findAction("", "openProjectAction");
        ba.putValue(Action.SMALL_ICON, RmaImage.getImageIcon("Images/OpenStudy.gif"));
        if(ab!=null){
            ab.setAction(ba);
            ab.setShowText(false);
        }

        ToolBarGroup watToolBarGroup = new ToolBarGroup(WatI18n.getI18n("WatFrame.ToolbarName").getText());

        watToolBarGroup.add(_programOrderAction);
        watToolBarGroup.add(_altTableAction);
        watToolBarGroup.add(_modelLinkingAction);
        watToolBarGroup.add(_skipFlagEditorAction);
        // Boolean.getBoolean is true only when the named system property exists and equals "true"
        // ignoring case. The save-flag and convergence buttons are therefore off unless those
        // properties are set.
        if(Boolean.getBoolean("FRA.UsesSaveFlags")){
            watToolBarGroup.add(_saveFlagEditorAction);
        }
        watToolBarGroup.add(_outputFlagEditorAction);
        if(Boolean.getBoolean("FRA.UsesConvergence")){
            watToolBarGroup.add(_convergenceEditorAction);
        }
        else{
            // Without convergence support, the editor's menu item is hidden rather than removed.
            // The lookup runs on a later event-queue turn, and if no item is found nothing is
            // hidden.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    JMenuItem menu = findMenuForAction(_convergenceEditorAction);
                    if (menu != null) {
                        menu.setVisible(false);
                    }
                }
            });
        }

        // A help string is set only when the configuration defines one; each toolbar group below
        // repeats the same check.
        String help = ConfigurationManager.getString("watToolgroupHelp");
        if(help!=null){
            watToolBarGroup.setHelpString(help);
        }
        addToolBarGroup(watToolBarGroup);

        // The management group, holding the compute manager and the results comparison, exists
        // only when HasAltComparisonMgr is true. updateResultsMenu checks the same property before
        // it adds the comparison action.
        if(Boolean.getBoolean("HasAltComparisonMgr")){
            ToolBarGroup  mgmntToolbarGroup = new ToolBarGroup(WatI18n.getI18n("WatFrame.MgmtToolbarName").getText());
            mgmntToolbarGroup.add(_computeManagerAction);
            mgmntToolbarGroup.add(_resultsCompMgrAction);
            help = ConfigurationManager.getString("mgmntToolgroupHelp");
            if(help!=null) {
                mgmntToolbarGroup.setHelpString(help);
            }
            addToolBarGroup(mgmntToolbarGroup);
        }

        // The tools group is kept in a field so callers can add buttons to it later through
        // getToolsToolbarGroup.
        _toolsToolbarGroup = new ToolBarGroup(WatI18n.getI18n("WatFrame.Tools.ToolbarName").getText());
        _toolsToolbarGroup.add(_dssVueAction);
        help = ConfigurationManager.getString("toolsToolgroupHelp");
        if(help!=null) {
            _toolsToolbarGroup.setHelpString(help);
        }
        addToolBarGroup(_toolsToolbarGroup);

        addToolBarGroup(mapsToolbar.getToolBarGroup());
    }

    /**
     * gets the tools toolbar group
     * @return the tools toolbar group
     */
    public ToolBarGroup getToolsToolbarGroup(){
        return _toolsToolbarGroup;
    }

    /**
     * Build Project Menu
     * @return the menu
     */
    protected JMenu buildProjectMenu() {
        // The superclass builds the project menu first, so its import and export submenus already
        // exist when the impact-area actions are appended to them.
        JMenu projectMenu = super.buildProjectMenu();
        JMenu importMenu = getImportMenu();
        Action action = new ImportImpactAreaAction();
        importMenu.add(action);

        JMenu exportMenu = getExportMenu();
        action = new ExportImpactAreaAction();
        exportMenu.add(action);

        return projectMenu;
    }



    // editors
    private ModelLinkingEditor _linkageEditor;
    /**
     * Each editor field holds at most one instance. The action methods reuse that instance while
     * it is visible and create a new one otherwise.
     */
    private ConvergenceEditor _cvEditor;
    /**
     * _svEditor is shared by both saveFlagEditorAction forms, so opening it for a graphic element
     * retargets the same window.
     */
    private SaveFlagEditor _svEditor;
    private OutputVariableEditor _outputEditor;
    private AlternativeTableEditor _altTable;
    /**
     * _resultsCompWindow is reset to null when that window is hidden or closed.
     */
    private ResultsCompWindow _resultsCompWindow;
    /**
     * updateComputeMenu takes this item out of the Compute menu and puts it back.
     * updateActiveNodes and cleanupComputeMenu set whether it is enabled.
     */
    private JMenuItem _frmSimFailuresMenu;

    /**
     * setProject clears this menu, so recent simulations do not carry over from one project to the
     * next.
     */
    private JMenu _recentSimulationMenu;
    /**
     * addRecentSimulationMenu drops the bottom item when the menu holds more items than this
     * count.
     */
    private int _maxRecentComputeCnt = 5;

    private AddGoogleMapAction _googleMapAction;
    private AddBingMapAction _bingMapAction;
    private AddOpenStreetMapAction _osmMapAction;
    private AddGoogleTerrainMapAction _googleTerrainMapAction;
    private AddGoogleStreetMapAction _googleStreetMapAction;
    private RemoveInternetMapAction _removeInternetMapAction;
    private WebProjectionAction _webProjectionAction;
    private WatershedProjectionAction _watershedProjectionAction;
    private SelectSimulationAction _selectSimAction;




    /**
     * displays the alternative table editor
     */
    public void alternativeTableEditorAction(){
        // Only one editor exists at a time: while _altTable is non-null, the existing window is
        // brought to front. The setVisible override and the windowClosed listener both null the
        // field, so hiding or closing the window lets the next call build a fresh editor for the
        // current project.
        if(_altTable==null){
            _altTable = new AlternativeTableEditor(this, (WatProject)getCurrentProject()){
                @Override
                public void setVisible(boolean visible) {
                    super.setVisible(visible);
                    if(!visible){
                        _altTable= null;
                    }
                }
            };
            _altTable.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e) {
                    _altTable = null;
                }
            });
         }
        else{
          _altTable.toFront();
        }
    }
    
    /**
     * no analysis tab is used
     */
	protected AnalysisTab createAnalysisTab() {
		return null;
	}

    /**
     * _altTableAction and _programOrderAction go into both the WAT toolbar group and the Edit
     * menu.
     */
    private BrowserAction _altTableAction;
    private BrowserAction _programOrderAction;
    private BrowserAction _computeCurrentSimAction;
    private BrowserAction _modelLinkingAction;
    private BrowserAction _convergenceEditorAction;
    private BrowserAction _saveFlagEditorAction;
    private BrowserAction _skipFlagEditorAction;
    private BrowserAction _outputFlagEditorAction;
    private BrowserAction _resultsCompMgrAction;
    /**
     * This field stays null when no computeManagerAction was registered.
     */
    private BrowserAction _computeManagerAction;
    /**
     * selectFrmResultsAction casts this field to SelectFrmResultsAction, and updateResultsMenu
     * rewrites its name to include the current results.
     */
    private BrowserAction _selectFrmResultsAction;

    /**
     * displays the program order editor
     */
    public void programOrderEditorAction(){
        // No editor instance is kept in a field; each call constructs a new ProgramOrderEditor for
        // the current project.
        new ProgramOrderEditor(this,
                (WatProject)getCurrentProject());
    }

    /**
     * display the results comparison manager
     */
    public void resultsCompMgrAction(){
        // Unlike the alternative table, an existing window is left as it is and is not brought to
        // front. The field is nulled when the window is hidden or closed, so a later call builds a
        // new one.
        if(_resultsCompWindow==null){

            _resultsCompWindow = new ResultsCompWindow(this, (WatProject)getCurrentProject()){
                @Override
                public void setVisible(boolean visible) {
                    super.setVisible(visible);
                    if(!visible){
                        _resultsCompWindow=null;
                    }
                }

            };
            _resultsCompWindow.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e) {
                    _resultsCompWindow = null;
                }
            });
        }

    }

    /**
     * adds the program order and alternative table actions to the edit menu
     */
     protected JMenu buildEditMenu(){

        // A separator and the program order and alternative table actions are appended after the
        // base Edit items. rebuildPluginEditMenu and updateEditMenu later walk this menu backwards
        // from its end and stop at index 2.
        JMenu menu = super.buildEditMenu();
        menu.addSeparator();
        menu.add(_programOrderAction);
        menu.add(_altTableAction);
        return menu;
    }


    /**
     * Import a shapefile as an impact area manager
     */
    public void importImpactAreaAction(){
        // Each call uses a new action instance, so nothing is kept between imports.
        new ImportImpactAreaAction().actionPerformed(null);
    }

    /**
     * Import a shapefile of reservoirs
     */
    public void importReservoirsAction(){
        new ImportReservoirsAction("Import Reservoirs", null, "").actionPerformed(null);
    }

    /**
     * Export impact area and associated information to a shapefile
     */
    public void exportImpactAreaAction(){
        new ExportImpactAreaAction().actionPerformed(null);
    }

    /**
     * computeRunAction
     *
     * Computes the simulation in a compute progress dialog.
     *
     * @param computable Computable
     * @return the progress dialog, or null if there is nothing to compute
     */
    public ComputeProgressDialog computeRunAction(Computable computable) {
        // A null computable returns null and leaves the recent menu untouched. Any other
        // computable must be a WatSimulation: addRecentSimulationMenu ignores other types, but the
        // cast below requires this type.
        if (computable == null) {
            return null;
        }

        // Record the compute sim in the recent simulation menu.
        addRecentSimulationMenu(computable);

        // The simulation is recorded in the recent menu before the compute starts, so it is listed
        // there even if the compute then fails. The dialog is owned by the active frame, and
        // compute() starts the run.
        WatComputeProgressDialog dlg = new WatComputeProgressDialog(getActiveFrame(),
                (WatSimulation)computable, null, false);
        dlg.compute();
        return dlg;
    }



    // Create a new sim node or move the existing one to the top of list.
    public void addRecentSimulationMenu(Computable computable){
        // Only WatSimulation computables are recorded. Anything else leaves both the menu and the
        // project's modified flag untouched.
        if(!(computable instanceof WatSimulation)){
            return;
        }

        // The new item is built first and compared with the existing items through its equals
        // method, so a simulation already in the list is moved to the top instead of being added
        // twice.
        ComputeSimulationMenuItem menuItem = new ComputeSimulationMenuItem((WatSimulation)computable);

        JMenu recentMenu = getRecentComputeMenu();
        // Check if the menu item is already in the list.
        int cnt= recentMenu.getMenuComponentCount();
        //remove last element if cnt > max count
        if(cnt > _maxRecentComputeCnt && cnt >0){
            // Trimming happens before the new item is considered, and it removes only one item,
            // the bottom one. Example: with 6 items, the sixth is dropped before the loop below
            // looks for a match.
            recentMenu.remove(cnt-1);
        }
        cnt = recentMenu.getMenuComponentCount();
        for(int i= 0;i<cnt;++i){
            // Every component of this menu is cast to JMenuItem, so only menu items may be placed
            // in it.
            JMenuItem currentMenuItem = (JMenuItem) recentMenu.getMenuComponent(i);
            if(menuItem.equals(currentMenuItem)) {
                // The existing item, not the newly built one, moves to index 0. Both paths mark
                // the project as modified, which flags the changed recent list as an unsaved
                // change.
                recentMenu.remove(currentMenuItem);
                recentMenu.insert(currentMenuItem,0);
                Project.getCurrentProject().setModified(true);
                return ;
            }
        }

        Project.getCurrentProject().setModified(true);
        recentMenu.insert(menuItem, 0);
    }

    @Override
    protected JMenu getSystemSubmenu(String text) {
        // The menu configuration can refer to the recent simulation menu by the key
        // recentSimulations; every other key goes to the base class.
        if ("recentSimulations".equals(text)) {
            return getRecentComputeMenu();
        }
        return super.getSystemSubmenu(text);
    }


    public JMenu getRecentComputeMenu(){
        return _recentSimulationMenu;
    }

    /**
     * computes the current simulation
     */
    public void computeCurrentSimAction(){
        // Delegates to the stored action. buildApplicationActions must have run first, because
        // that is the only place the field is set.
        _computeCurrentSimAction.actionPerformed(null);
    }

    private ToolBarGroup _toolsToolbarGroup;

     private  JMenu _simComputeMenu;
    private JMenuItem _viewComputeLogMenu;


    /**
     * builds the tabbed Panes
     */
    protected void buildTabbedPane() {
        // The schematic tab is inserted at index tabCount, which places it after every tab the
        // superclass created.
        super.buildTabbedPane();
        //add schematic tree
        _schematicTab = buildSchematicTab();
        if(_schematicTab!=null){
            JTabbedPane tabbedPane = getTabbedPane();
            int tabCount = tabbedPane.getTabCount();
            tabbedPane.insertTab("Schematic",
                    null, _schematicTab, null, tabCount);
        }
        getProjectTree().setExpansionRowCount(1);
    }

    /**
     * builds the schematic tab
     * @return SchematicTab
     */
    protected SchematicTab buildSchematicTab() {
        // The SchematicTab is created on the first call, and later calls return that same
        // instance.
        if(_schematicTab==null){

            _schematicTab = new SchematicTab();
        }
        return _schematicTab;
    }

    private SchematicTab _schematicTab;

    /**
     * opens the currently selected DSS file in RMA-DSSVue
     */
    public void dssvueAction(){
        // The DSS path is looked up first from the simulation shown in the active map window, and
        // then from a simulation node selected in a tree. The path is passed on only if that file
        // exists; otherwise the viewer is opened with null.
        MapSchematic map = getActiveMapWindow();
        String path =null;
        if(map!=null){
            SimulationMapGlyph glyph = (SimulationMapGlyph)map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
            if(glyph!=null){
                MapObjectInterface obj = glyph.getMap();
                if(obj instanceof WatSimulation){
                    WatSimulation sim = (WatSimulation)obj;
                    path = sim.getSimulationDssFile();
                }
            }
        }
        if(path==null){
            DefaultMutableTreeNode node = getSelectedTreeNode();
            if(node instanceof WatSimulationNode){
                WatSimulationNode simNode = ((WatSimulationNode)node);
                WatSimulation sim = simNode.getSimulation();
                path = sim.getSimulationDssFile();
            }
        }

        // Example: if the active map shows a simulation whose DSS file has not been written yet,
        // fileExists fails and super.dssvueAction(null) runs even though a path was found.
        if(path!=null && FileManagerImpl.getFileManager().fileExists(path)){
            super.dssvueAction(path);
        }
        else {
            super.dssvueAction(null);
        }
    }

    
    /**
     * Opens the model linking editor with no simulation chosen in advance.
     */
    public void modelLinkingAction() {
        //open model linking dialog
    	modelLinkingAction(null);
    }
    
    /**
     * The editor is built or raised on the event queue, so this method may be called from any
     * thread. A visible editor is only brought to front and keeps its current contents. simName is
     * applied only to a newly built editor, through fillForm.
     */
    public void modelLinkingAction(final String simName) {
        //open model linking dialog
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if ((_linkageEditor != null)&&(_linkageEditor.isVisible())) {
                    _linkageEditor.toFront();
                } else {
                    _linkageEditor = new ModelLinkingEditor() {
                        @Override
                        public void setVisible(boolean visible) {
                            // Hiding the editor clears the field, so the next call builds and
                            // fills a new editor.
                            super.setVisible(visible);
                            if (!visible) {
                                System.out.println("setVisible:clearing modellinking editor....");
                                _linkageEditor = null;
                            }
                        }

                    };
                    _linkageEditor.fillForm(simName);
                }
            }
        });
    }




    public void skipFlagEditorAction() {
    	skipFlagEditorAction(null);
    }
    
    public void skipFlagEditorAction(final String simulationName) {
        EventQueue.invokeLater(new Runnable() {

            private SkipRulesEditor _skipEditor;
            public void run() {
                if ((_skipEditor != null)&&(_skipEditor.isVisible())) {
                    _skipEditor.toFront();
                } else {
                	_skipEditor = new SkipRulesEditor(WatFrame.this);
                }
                // The editor is filled with the proxies of every FrmSimulation in the current
                // project. After that the named simulation, if one was given, is applied, and only
                // then is the editor shown.
                List<ManagerProxy> simProxies = WatFrame.this.getCurrentProject().getManagerProxyListForType(FrmSimulation.class);
                _skipEditor.fillform(simProxies);
                if(simulationName!=null){
                	_skipEditor.fillForm(simulationName);
                }
                _skipEditor.setVisible(true);
            }
        });
    }

    
    /**
     * The cast selects the String overload. A bare null would match both the String and the
     * GraphicElement overloads, and the call would not compile.
     */
    public void saveFlagEditorAction() {
    	saveFlagEditorAction((String) null);
    }
    
    public void saveFlagEditorAction(final String simName) {
    	EventQueue.invokeLater(new Runnable() {
    		public void run() {
    			// A visible editor is first detached from any graphic element and refilled, then
    			// raised. In both branches, simName is applied afterwards when it is given.
    			if ((_svEditor != null)&&(_svEditor.isVisible())) {
    				_svEditor.setGraphicElement(null);
    				_svEditor.fillForm();
    				_svEditor.toFront();
    			} else {
    				_svEditor = new SaveFlagEditor();
    				_svEditor.fillForm();
    			}
    			if(simName!=null){
    				_svEditor.fillForm(simName);
    			}
    		}
    	});
    }

    public void outputFlagEditorAction(){
    	outputFlagEditorAction(null);
    }
    
    /**
     * Follows the same steps as the save-flag editor. A visible editor is detached from any
     * graphic element, refilled and raised; otherwise a new editor is created and filled. simName
     * is then applied in either case.
     */
    public void outputFlagEditorAction(final String simName) {
    	EventQueue.invokeLater(new Runnable() {
    		public void run() {
    			if ((_outputEditor != null)&&(_outputEditor.isVisible())) {
    				_outputEditor.setGraphicElement(null);
    				_outputEditor.fillForm();
    				_outputEditor.toFront();
    			} else {
    				_outputEditor = new OutputVariableEditor<>();
    				_outputEditor.fillForm();
    			}
    			if(simName!=null){
    				_outputEditor.fillForm(simName);
    			}
    		}
    	});
    }

    /**
     *
     * @param ge GraphicElement
     */
    public void saveFlagEditorAction(final GraphicElement ge) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Opening the editor for a graphic element reuses _svEditor even when it is
                // hidden. The editor is pointed at ge, refilled, made visible if needed and
                // brought to front.
                if (_svEditor == null) {
                    _svEditor = new SaveFlagEditor(ge);
                } else {
                    _svEditor.setGraphicElement(ge);
                }
                _svEditor.fillForm();
                if (!_svEditor.isVisible()) {
                    _svEditor.setVisible(true);
                }
                _svEditor.toFront();
            }
        });
    }

    public void convergenceEditorAction() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A visible convergence editor is raised; otherwise a new one is created and
                // filled.
                if ((_cvEditor != null)&&(_cvEditor.isVisible())) {
                    _cvEditor.toFront();
                } else {
                    _cvEditor = new ConvergenceEditor();
                    _cvEditor.fillForm();
                }
            }
        });
    }


    /**
     * gets the SchematicTree
     * @return ProjectTree
     */
    public ProjectTree getSchematicTree(){
        // Returns null, after printing a console note, when no schematic tab exists. expandTrees
        // calls expandAll on the result, so it depends on buildTabbedPane having created the tab.
        ProjectTree retval=null;
        SchematicTab schematicTab = getSchematicTab();
        if(null != schematicTab){
            retval = schematicTab.getProjectTree();
        }else{
            System.out.println("schematictab was null");
        }
        return retval;
    }

/**
 *
 * @return SchematicTab
 */
    public SchematicTab getSchematicTab(){
        return _schematicTab;
    }

    /**
     * override to expand trees
     */
    protected void expandTrees(){
        // Runs after the base class expands its trees, and needs a non-null schematic tree.
        super.expandTrees();
        getSchematicTree().expandAll();
    }

    /**
     * updateActiveNodes - updates the active nodes, including the active node in the tree
     *
     * @param obj MapWindow or its descendants
     */
    public void updateActiveNodes(Object obj) {
        // The base class updates its own state first. Every early return below also resets the
        // compute menu, so a closed, hidden or non-map window leaves no current simulation in the
        // Compute menu.
        super.updateActiveNodes(obj);

        if (!(obj instanceof MapWindow)) {
            cleanupComputeMenu();
            return;
        }

        MapWindow frame = (MapWindow) obj;
        // A MapSchematic counts as active only while it is not closed, and a MapWindow that is a
        // JFrame only while it is visible. Any other MapWindow passes.
        if (frame instanceof MapSchematic) {
            if(((MapSchematic)frame).isClosed()){
                cleanupComputeMenu();
                return;
            }
        }
        else if(frame instanceof JFrame){
             if(!((JFrame)frame).isVisible()){
                 cleanupComputeMenu();
                 return;
             }
        }

        MapWindow map = frame;
        // update active node in tree
        getSchematicTree().updateActiveNodes(map);

        // update the simulation name and compute menu
        MapGlyph glyph = map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
        // The simulation glyph drives the Compute menu. When it has a simulation, the action is
        // renamed from the WatFrame.ComputeCurrentSimMenu pattern with that simulation's name and
        // enabled only if the simulation is computable. With no simulation, the menu is reset.
        if (glyph != null) {
            WatSimulation sim = ((SimulationMapGlyph)glyph).getSimulation();
            if(sim==null){
                cleanupComputeMenu();
            }
            else {
                String format = WatI18n.getI18n("WatFrame.ComputeCurrentSimMenu").format(sim.getName());
                _computeCurrentSimAction.putValue(Action.NAME, format);
                _computeCurrentSimAction.setEnableable(sim.isComputable());
                _computeCurrentSimAction.setEnabled(sim.isComputable());
                // The failures item is enabled only for FRM simulations.
                _frmSimFailuresMenu.setEnabled(sim instanceof FrmSimulation);

                // Add compute menu item
                JMenu simMenu = getTopMenu("Compute");
                if (simMenu != null) {
                    // The old per-simulation compute submenu and log item are removed before the
                    // new ones are added, so switching between windows does not pile up copies in
                    // the Compute menu.
                    if (_simComputeMenu != null) {
                        simMenu.remove(_simComputeMenu);
                    }
                    if(_viewComputeLogMenu!=null){
                        simMenu.remove(_viewComputeLogMenu);
                    }
                    
                    _simComputeMenu = WatSimulationNode.buildComputeMenus(sim);
                    simMenu.add(_simComputeMenu);

                    // logFile is captured when the menu item is built, and the listener opens that
                    // path. The item is enabled only if the file exists at build time.
                    final String logFile = sim.getLogFile();
                    _viewComputeLogMenu = WatI18n.getI18n("ComputeLog.Menu").createMenuItem();
                    _viewComputeLogMenu.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            RmaFile f = FileManagerImpl.getFileManager().getFile(logFile);
                            openComputeLog(f);
                        }
                    });
                    simMenu.add(_viewComputeLogMenu);
                    boolean enabled = logFile!=null && FileManagerImpl.getFileManager().fileExists(logFile);
                    _viewComputeLogMenu.setEnabled(enabled);

                }
            }
        } 
        else{
        	cleanupComputeMenu();
        }

        List<?> glyphs = map.getMapPanel().managerGlyphList();
        // The last glyph in managerGlyphList is taken. When it maps to a Manager, that manager's
        // node is selected in the project tree.
        if (glyphs.size() > 0) {
            glyph = (MapGlyph) glyphs.get(glyphs.size()-1);
            MapObjectInterface mo = glyph.getMap();
            if (mo instanceof Manager) {
                Manager mgr = (Manager) mo;

                // select the tree node of the top manager glyph
                MutableTreeNode node = getProjectTree().getNodeForManager(mgr);
            	getProjectTree().setSelectedNode(node);

            }
        }
    }

    /**
     * cleanupComputeMenu resets the current simulation compute menu items
     */
    protected void cleanupComputeMenu(){
		// Formatting with an empty name gives the generic menu text. The action and the failures
		// item are disabled, and the per-simulation items are taken out of the Compute menu. The
		// fields still refer to the old items, which the next removal in updateActiveNodes takes
		// out again.
		String format = WatI18n.getI18n("WatFrame.ComputeCurrentSimMenu").format("");
		_computeCurrentSimAction.putValue(Action.NAME, format);
		_computeCurrentSimAction.setEnableable(false);
		_computeCurrentSimAction.setEnabled(false);
		_frmSimFailuresMenu.setEnabled(false);
		JMenu simMenu = getTopMenu("Compute");
        if(simMenu != null){
            if(_simComputeMenu!=null){
                simMenu.remove(_simComputeMenu);
            }
            if(_viewComputeLogMenu!=null){
                simMenu.remove(_viewComputeLogMenu);
            }
        }
    }

    /**
     * creates a map schematic frame
     * @param title the frame title
     * @return MapSchematic
     */
    protected MapSchematic createNewMapSchematic(String title) {
        // Every map window this frame creates is a WatMapSchematic.
        return new WatMapSchematic(title);
    }

    /**
     * gets the menu bar configuration filename
     * @return String
     */

    protected String getMenuBarConfigFilename(){
        // The menu bar is read from this resource path on the classpath.
        return "hec2/wat/menusConfig.xml";
    }

    /**
     * createSaveAsDialog
     * @param frame Frame
     * @param mgr Manager
     * @param mgrType String
     * @return SaveAsDialog
     */
    protected SaveAsDialog createSaveAsDialog(Frame frame, Manager mgr, String mgrType) {
        // Alternatives get an AlternativeSaveAsDialog, which saveManagerAs later routes to
        // saveAlternativeAs. Every other manager type gets the base dialog.
        if(mgr instanceof WatAlternative){
            return new AlternativeSaveAsDialog(frame,mgr,mgrType);
        }
        return super.createSaveAsDialog(frame, mgr, mgrType);
    }

    /**
     * saveProjectAsAction
     */
    public void saveProjectAsAction() {
        // Saving first means that unsaved edits are written to the current project even if the
        // dialog is then cancelled.
        Project project = getCurrentProject();
        project.saveProject();
        // The factory is looked up by the project label and cast to NewProjectFactory. When none
        // is registered, a NewBrowserProjectFactory for this project is used, and a
        // NewWatProjectFactory is switched into save-as mode.
        NewObjectFactory factoryFor = (NewProjectFactory) NewObjectFactoryList.getFactoryFor(
                Browser.getBrowser().getProjectLabel());
        if (factoryFor == null) {
            factoryFor = new NewBrowserProjectFactory(project);
        }
        if(factoryFor instanceof NewWatProjectFactory){
            ((NewWatProjectFactory)factoryFor).setSaveAsPanel(true);
        }

        NewObjectDialog dialog = new NewObjectDialog(this, factoryFor);
        String title = BrowserI18n.getI18n("BrowserFrame.SaveProjectAsMenu").format(
                Browser.getBrowser().getProjectLabel());
        dialog.setTitle(title);
        dialog.setVisible(true);

        // Checking for cancel right after setVisible(true) relies on the dialog blocking until it
        // closes.
        if (dialog.isCanceled()) {
            return;
        }

        Project saveAsProject = (Project) dialog.getNewObject();
        // The static block gave SaveProjectAsFactory the WATSaveAsProjectCommand class. A null
        // command means nothing is copied.
        SaveAsProjectCmd cmd = SaveProjectAsFactory.getCommand(project,saveAsProject);
        if(cmd!=null){
            cmd.saveProjectAs(project, saveAsProject);
        }
    }


    /**
     * @param dialog SaveAsDialog
     */
    protected void saveManagerAs(SaveAsDialog dialog) {

        // Alternative dialogs are handled entirely by saveAlternativeAs and skip the base save.
        // For a SchematicManager, SaveSchematicManagerAsCmd is constructed and then the base save
        // still runs.
        if (dialog instanceof AlternativeSaveAsDialog) {
            saveAlternativeAs((AlternativeSaveAsDialog) dialog);
            return;
        }
        if(dialog.getOriginalManager() instanceof SchematicManager){
            SchematicManager sm = (SchematicManager)dialog.getOriginalManager();
            new SaveSchematicManagerAsCmd( sm, dialog.getSaveAsName(),dialog.getSaveAsDescription());
        }
        super.saveManagerAs(dialog);
    }


    /**
     * @param dialog AlternativeSaveAsDialog
     */
    protected void saveAlternativeAs(AlternativeSaveAsDialog dialog) {

        if (dialog == null) {
            return;
        }

        RmaFile file = dialog.getSaveAsFile();
        String name = dialog.getSaveAsName();
        String description = dialog.getSaveAsDescription();

        // The cast holds because createSaveAsDialog builds an AlternativeSaveAsDialog only for
        // WatAlternative managers.
        WatAlternative mgr = (WatAlternative) dialog.getOriginalManager();
        Condition cond = mgr.getCondition();

        // are we supposed to create a copy
        if(dialog.createCopyOfSchematic()){
            // create a copy
            Condition newC = (Condition) cond.getDataList().getObject(name);
            // If a condition with the new name already exists, it is reused as it is, and only a
            // newly created condition gets a schematic manager. Example: saving an alternative as
            // Future when no condition named Future exists copies the old condition into a new
            // Future condition and writes a schematic manager for it.
            if (newC == null) {
                newC = (Condition) cond.getDataList().newDataObject(name, description);
                newC.copyInto(cond);

                // set the new name and description on the copy
                newC.setName(name);
                newC.setDescription(description);
                cond.getDataList().addNewObject(newC);

                // make new schematic manager
                SchematicManager sm = new SchematicManager((ConditionManager)cond.getDataList(), newC);
                // The schematic file is placed in the project directory, named from the condition
                // name after userNameToFileName, with the extension sch. The new schematic keeps
                // the alternative's stream alignment and is saved at once.
                String filename = getCurrentProject().getManagerFileName(
                        getCurrentProject().getProjectDirectory(), RMAIO.userNameToFileName(newC.getName()),
                        "sch");
                RmaFile smfile = FileManagerImpl.getFileManager().getFile(filename);
                sm.setFile(smfile);
                sm.setAlignment(mgr.getAlignment());
                mgr.getProject().addManager(sm);
                sm.saveData();
            }
            cond = newC;
        }
        // save Alternative data to file
        if (mgr.saveData(file)) {
            // The original alternative is written to the new file first. A new manager of the same
            // class then reads that file and takes the new name, description and condition (the
            // copy or the original), so it starts with the original's data. If that first save
            // fails, nothing is created.
            WatAlternative newMgr = (WatAlternative) getCurrentProject().createManager(mgr.getClass().getName(), name, description);
            if (newMgr != null) {
                newMgr.setFile(file);
                newMgr.readData();
                newMgr.setName(name);
                newMgr.setDescription(description);
                newMgr.setCondition(cond);
                getCurrentProject().addManager(newMgr);
                // The success message appears only when the new manager's own save succeeds.
                if (newMgr.saveData()) {
                    Object[] args = new Object[]{mgr.getName(), newMgr.getName()};
                    addMessage(BrowserI18n.getI18n("Manager.SaveAsSuccessful").format(args));

                }
            }
        }
    }

    /**
     * method to return the selected tree node, based on focus
     *
     * @return selected node (null if none)
     */
    public DefaultMutableTreeNode getSelectedTreeNode() {
        // check base class
        DefaultMutableTreeNode node = super.getSelectedTreeNode();
        // The base class selection takes priority. The schematic tree is consulted only when the
        // base finds no node and the schematic tab is visible. The schematic tab must exist,
        // because it is used without a null check.
        if (node != null)
            return node;
        // get schematic tree
        SchematicTab stab = getSchematicTab();
        // if schematic tree visible
        if (stab.isVisible()){
            // get schematic tree node
            ProjectTree tree = stab.getProjectTree();
            return (DefaultMutableTreeNode)tree.getSelectedNode();
        }
        return null;
    }

    /**
     * getFileImportMenu get the File--Import menu.
     *
     * @return JMenu
     */
    public JMenu getFileImportMenu() {
        // Searches only the direct JMenu children of File for a component named import, ignoring
        // case, and returns the first match.
        JMenu fileMenu = getTopMenu("File");
        if (fileMenu == null) return null;
        int cnt = fileMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++) {
            Component c = fileMenu.getMenuComponent(i);
            if (c instanceof JMenu) {
                JMenu submenu = (JMenu) c;
                if (("import".equalsIgnoreCase(submenu.getName()))) {
                    return submenu;
                }
            }
        }
        return null;
    }

    /**
     * getFileExportMenu get File--Export menu
     *
     * @return JMenu
     */
    public JMenu getFileExportMenu() {
        // Uses the same search as getFileImportMenu, for a submenu named export.
        JMenu fileMenu = getTopMenu("File");
        if (fileMenu == null) return null;
        int cnt = fileMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++) {
            Component c = fileMenu.getMenuComponent(i);
            if (c instanceof JMenu) {
                JMenu submenu = (JMenu) c;
                if (("export".equalsIgnoreCase(submenu.getName()))) {
                    return submenu;
                }
            }
        }
        return null;
    }

  /**
   * getDefaultLayoutFilename gets the default layout filename
   *
   * @return String
   */
  protected String getDefaultLayoutFilename() {
  	// The user name is passed through userNameToFileName and added to the file name, so each user
  	// keeps a separate last layout.
  	return "._watLastLayout-" + RMAIO.userNameToFileName(Browser.getBrowser().getUser());
  }


    public ModelAlternative getActiveModelAlternative(String pluginName){
        // A null plugin name returns null before any lookup.
        if(pluginName==null){
            return null;
        }
        // With an active simulation, the first model alternative whose program equals pluginName
        // is returned. Before that it is given compute options for this simulation (run directory,
        // DSS file, F part) and the simulation's variant name, changing the alternative object in
        // place.
        WatSimulation sim= getActiveSimulation();
        if(sim!=null){
            List<ModelAlternative> modelAlts = sim.getModelAlternativeList();
            for(int i=0;i<modelAlts.size();++i){
                ModelAlternative modelAlt = modelAlts.get(i);
                if(modelAlt.getProgram().equals(pluginName)){
                    ComputeOptions co = new ComputeOptions();
                    co.setRunDirectory(sim.getRunDirectory());
                    co.setDssFilename(sim.getSimulationDssFile());
                    co.setFpart(sim.getFPart(modelAlt));
                    modelAlt.setVariantName(sim.getVariantName());
                    modelAlt.setComputeOptions(co);
                    return modelAlt;
                }
            }

            // When no listed alternative matches, an FRM simulation's hydro alternative is tried
            // with the same setup.
            if(sim instanceof FrmSimulation){ // get the hydromet model alternative
                FrmSimulation frmSim = (FrmSimulation)sim;
                ModelAlternative hydroAlt = frmSim.getHydroAlt();
                if (hydroAlt!= null && pluginName.equals(hydroAlt.getProgram())){
                    ComputeOptions co = new ComputeOptions();
                    co.setRunDirectory(sim.getRunDirectory());
                    co.setDssFilename(sim.getSimulationDssFile());
                    co.setFpart(sim.getFPart(hydroAlt));
                    hydroAlt.setVariantName(sim.getVariantName());
                    hydroAlt.setComputeOptions(co);
                    return hydroAlt;
                }
            }
        }
        else{
            // Only when there is no active simulation does the model alternative manager shown in
            // the active map window supply the alternative. A simulation with no match returns
            // null.
            ModelAlternativeManager mam = getActiveModelAlternativeManager();
            if(mam!=null){
                return mam.getModelAlternative();
            }
        }

        return null;
    }


    private  ModelAlternativeManager getActiveModelAlternativeManager() {
        MapSchematic map = getActiveMapWindow();
        if(map==null){
            return null;
        }
        MapPanel panel = map.getMapPanel();
        // Returns the object behind the simulation glyph only when it is a
        // ModelAlternativeManager. No map, no glyph, or another type gives null.
        SimulationMapGlyph simGlyph = (SimulationMapGlyph)panel.findGlyphOfClass(SimulationMapGlyph.class.getName());
        if(simGlyph!=null){
            MapObjectInterface mapObj = simGlyph.getMap();
            if(mapObj instanceof ModelAlternativeManager){
                ModelAlternativeManager mam = (ModelAlternativeManager)mapObj;
                return mam;
            }
        }
        return null;
    }

    /**
     * gets the displayed simulation (the simulation on the top of the visible tab)
     * @return WatSimulation
     */
    public WatSimulation getDisplayedSimulation(){
        // Looks only at the active map window, unlike getActiveSimulation, which gives priority to
        // a selected simulation node.
        WatSimulation activeSim = null;
        MapSchematic map= getActiveMapWindow();
        if(map!=null){
            MapPanel panel = map.getMapPanel();
            SimulationMapGlyph simGlyph = (SimulationMapGlyph)panel.findGlyphOfClass(SimulationMapGlyph.class.getName());
            if(simGlyph!=null){
                MapObjectInterface mapObj = simGlyph.getMap();
                if(mapObj instanceof WatSimulation){
                    activeSim  = (WatSimulation)mapObj;
                }
            }
        }
        return activeSim;
    }

    /**
     * gets the active simulation (the simulation on the tree, which might not be visible)
     * @return WatSimulation
     */
    public WatSimulation getActiveSimulation(){

        WatSimulation activeSim = null;
        // The finally block always runs, so a selected WatSimulationNode replaces whatever the map
        // window gave, and the tree is checked even when the map lookup throws. Example: if the
        // map shows simulation A and the tree has simulation B selected, the result is B.
        try{
        	MapSchematic map= getActiveMapWindow();
        	if(map!=null){
        		MapPanel panel = map.getMapPanel();
        		SimulationMapGlyph simGlyph = (SimulationMapGlyph)panel.findGlyphOfClass(SimulationMapGlyph.class.getName());
        		if(simGlyph!=null){
        			MapObjectInterface mapObj = simGlyph.getMap();
        			if(mapObj instanceof WatSimulation){
        				activeSim  = (WatSimulation)mapObj;
        			}
        		}
        	}
        }
        finally{
            DefaultMutableTreeNode treeNode = getSelectedTreeNode();
            if(treeNode instanceof WatSimulationNode){
                activeSim=((WatSimulationNode)treeNode).getSimulation();
            }
        }
        return activeSim;
    }

    /**
     * rebuildPluginEditMenu
     */
    public void rebuildPluginEditMenu() {
        JMenu editMenu = Browser.getBrowserFrame().getEditMenu();
        // Walks backwards so that removing a component does not shift the indexes still to be
        // visited; positions 0 and 1 are never examined. A new PluginEditMenu is then added for
        // each DisplayableWatPlugin, in the order WatPluginManager returns them.
        for(int i = editMenu.getMenuComponentCount()-1; i >= 2; i--) {
            Object obj = editMenu.getMenuComponent(i);
            if(obj instanceof PluginEditMenu) {
                editMenu.remove(i);
            }
        }

        List<SimpleWatPlugin> l = WatPluginManager.getPlugins();
        for(int i = 0; i < l.size(); i++) {
            SimpleWatPlugin plugin = l.get(i);
            if(plugin instanceof DisplayableWatPlugin) {
                DisplayableWatPlugin dplugin = (DisplayableWatPlugin) plugin;
                PluginEditMenu menu = new PluginEditMenu(dplugin);
                editMenu.add(menu);
            }
        }
    }

    /**
     * updates the edit, compute and results menus on the event thread
     */
    public void updateMenus(){
        // Runs on the event queue. The edit and compute menus follow getActiveSimulation, which
        // gives priority to the tree selection, while the Results menu follows
        // getDisplayedSimulation from the active map, so the two can refer to different
        // simulations.
        EventQueue.invokeLater(new Runnable(){
           public void run(){
               WatSimulation sim = getActiveSimulation();
               updateEditMenu(sim);
               updateComputeMenu(sim);
               updateResultsMenu(getDisplayedSimulation());
           }
        });
    }

    /**
     *
     * @param simulation WatSimulation
     */
    public void updateMenus(WatSimulation simulation){
        // This form runs at once and uses the given simulation for all three menus. Because it
        // changes Swing menus, it belongs on the event dispatch thread.
        updateResultsMenu(simulation);
        updateEditMenu(simulation);
        updateComputeMenu(simulation);
    }

    /**
     *
     * @param simulation WatSimulation
     */
    private void updateComputeMenu(WatSimulation simulation){
        // The failures item is removed first. It is added back at the end of the Compute menu only
        // for an FRM simulation, after its action is pointed at that simulation; for any other
        // simulation, or null, it stays out.
        JMenu computeMenu = getTopMenu("Compute");
        if(computeMenu!=null){
            computeMenu.remove(_frmSimFailuresMenu);
            if(simulation instanceof FrmSimulation){
                Action action = _frmSimFailuresMenu.getAction();
                if(action instanceof DisplaySimulationFailuresAction){
                    ((DisplaySimulationFailuresAction)action).setSimulation((FrmSimulation) simulation);
                }
                computeMenu.add(_frmSimFailuresMenu);
            }
        }
    }

    /**
     * updateResultsMenu
     */
    public void updateResultsMenu(){
        updateResultsMenu(getActiveSimulation());
    }

    /**
     * updates the edit menu based on the active simulation (gets it from the tree)
     */
    public void updateEditMenu(){
       updateEditMenu(getActiveSimulation());
    }

    /**
     * updates the edit menu based on the currently visible/active simulation
     *
     * @param simulation WatSimulation
     */
    public void updateEditMenu(WatSimulation simulation){
        // Makes two passes over the plugin menus, from the end down to index 2. The first pass
        // clears every plugin menu's alternative actions. The second pass, only for a non-null
        // simulation, refills the menus whose plugin has at least one model alternative in that
        // simulation; a plugin with none keeps an empty menu.
        JMenu editMenu = Browser.getBrowserFrame().getEditMenu();
        for(int i = editMenu.getMenuComponentCount()-1; i >= 2; i--) {
            Object obj = editMenu.getMenuComponent(i);
            if(obj instanceof PluginEditMenu) {
                PluginEditMenu pem = (PluginEditMenu)obj;
                pem.removeAlternativeActions();
            }
       }
       if(simulation==null){
            return;
       }
            for(int i = editMenu.getMenuComponentCount()-1; i >= 2; i--) {
                Object obj = editMenu.getMenuComponent(i);

                if(obj instanceof PluginEditMenu) {
                    PluginEditMenu pem = (PluginEditMenu)obj;
                    DisplayableWatPlugin dplugin = pem.getPlugin();
                    List<ModelAlternative> modelAlts = simulation.getModelAlternatives(dplugin.getName());
                    if(modelAlts.size()>0){ // only display the menu if it has model alternatives.
                        pem.updateAlternativeActions(simulation,modelAlts);
                    }
                }
            }
       }


    /**
     * update the result menu
     *
     * @param simulation WatSimulation
     */
    public void updateResultsMenu(WatSimulation simulation) {
        // After the rebuild, a non-null simulation gets _selectSimAction inserted at the top. For
        // null, the rebuild has already added it as the only item.
        JMenu resultsMenu = getResultsMenu();
        updateResultsMenu(simulation, resultsMenu);
        // the frame's Results menu keeps Select Simulation first, to pick another simulation
        if (simulation != null) {
            resultsMenu.insert(_selectSimAction, 0);
        }
    }

    /**
     * update the result menu for a particular simulation
     *
     * @param simulation WatSimulation
     * @param resultsMenu JMenu
     */
    public void updateResultsMenu(WatSimulation simulation, JMenu resultsMenu) {
        // The menu is cleared on every call. For a null simulation it ends up holding only the
        // select-simulation action.
        resultsMenu.removeAll();
        if (simulation == null) {
          resultsMenu.add(_selectSimAction);
          return;
        }


        System.out.println("updateResultsMenu:simulation:" + simulation + " computing:" + simulation.isComputingSimulation());

        // While the simulation is computing, the menu is left empty and disabled.
        // getOutputVariables sets this flag while it loads realizations.
        if (simulation.isComputingSimulation()) {
            resultsMenu.setEnabled(false);
            return;
        } else {
            resultsMenu.setEnabled(true);
        }
        if (simulation instanceof FrmSimulation) {
            FrmSimulation frmSim = (FrmSimulation) simulation;
            SimulationEvent results = frmSim.getCurrentResults();
            // Any earlier results suffix in parentheses is stripped from the action name before
            // the current one is added. Example: a name ending in " (R1)" loses that part, then
            // gets " (R2)" when the current results' short name is R2, or stays without a suffix
            // when there are no current results.
            String name = (String)_selectFrmResultsAction.getValue(Action.NAME);
            int idx = name.indexOf(" (");
            if(idx>-1){
                name = name.substring(0,idx);
            }
            if(results!=null){
                String shortName = results.getShortName();
                _selectFrmResultsAction.putValue(Action.NAME, name+" (" +shortName+")");
            }
            else{
                _selectFrmResultsAction.putValue(Action.NAME, name);
            }
            resultsMenu.add(_selectFrmResultsAction);

            // The output submenu is added only when the FRM simulation has an output variable, and
            // it uses the output flag editor's icon.
            if (frmSim.hasAnOutputVariable()) {
                JMenu outputMenu = WatI18n.getI18n("Wat.OutputMenu").createMenu();
                outputMenu.setIcon((Icon) _outputFlagEditorAction.getValue(Action.SMALL_ICON));

                // Recompute output variables from DSS data file, and reload
                outputMenu.add(new RecomputeOutputVariablesAction(frmSim));
                outputMenu.addSeparator();


                outputMenu.add(new HistogramOutputViewerAction(frmSim));
                outputMenu.add(new ScalarOutputViewerAction(frmSim));
                outputMenu.add(new FrequencyOutputViewerAction(frmSim));
                outputMenu.add(new TabularOutputViewerAction(frmSim));


                resultsMenu.add(outputMenu);
            }
        } else {
            // Simulations that are not FRM get a reports submenu with one action for each report
            // in the project's ReportManager. The submenu is added only when it has at least one
            // item, and the current project is cast to WatProject here.
            JMenu reportsMenu = WatI18n.getI18n("WatFrame.WatReportsMenu").createMenu();
            WatProject prj = (WatProject)Project.getCurrentProject();
            ReportManager reportMgr = prj.getReportManager();
            if(reportMgr!=null){
                List<WatReport> reports = reportMgr.getWatReports();
                for(int i=0;i<reports.size();++i){
                    WatReportAction wra = new WatReportAction(reports.get(i));
                    reportsMenu.add(wra);
                }
            }
            if(reportsMenu.getMenuComponents().length>0){
            	resultsMenu.add(reportsMenu);
            }
        }

        if(Boolean.getBoolean("HasAltComparisonMgr")){
            resultsMenu.add(_resultsCompMgrAction);
        }

        resultsMenu.setEnabled(simulation != null);
        if (simulation == null) {
            return;
        }

        // The DSS-file action is inserted at index 1, after whichever item was added first above.
        resultsMenu.insert(new OpenSimulationDssFileAction(simulation), 1);

        // Add primary reports
        if (simulation instanceof FrmSimulation){
            FrmSimulation frmSim = (FrmSimulation) simulation;
            // For FRM simulations, the hydro alternative's reports come first, through
            // addResultsReports. This happens only when its plugin is displayable and returns at
            // least one report.
            ModelAlternative hydroAlt = frmSim.getHydroAlt();
            if(hydroAlt!=null){
                String prog = hydroAlt.getProgram();
                SimpleWatPlugin hydroPlugin = WatPluginManager.getPlugin(prog);
                if(hydroPlugin instanceof DisplayableWatPlugin){
                    DisplayableWatPlugin plugin = (DisplayableWatPlugin)hydroPlugin;

                    List<OutputElement> reports = plugin.getOutputReports(hydroAlt);
                    if(reports!=null && reports.size()>0){
                        ProgramOrderItem poi= plugin.getProgramOrderItem();
                        addResultsReports(resultsMenu, simulation, hydroAlt, reports, poi);
                    }
                }
            }
        }


        // Now add report menu items for the simulation's Model Alternatives
        List<ModelAlternative> modelAlts = simulation.getModelAlternativeList();
        // get the output reports
        int size = modelAlts.size();
        // LinkedHashMap keeps one menu per program, in the order the programs first appear among
        // the model alternatives.
        Map<String,JMenu> pluginMenus = new LinkedHashMap<String,JMenu>();

        resultsMenu.addSeparator();

        for(int i=0;i<size;++i){
            ModelAlternative malt = modelAlts.get(i);
            String program = malt.getProgram();
            JMenu subMenu = pluginMenus.get(program);
            if(subMenu==null){
                subMenu = new JMenu(program);
                pluginMenus.put(program,subMenu);
            }

            // create reports builder.
            SimpleWatPlugin wp = WatPluginManager.getPlugin(malt.getProgram());
            // Compute options are attached to each model alternative before its plugin is asked
            // for reports. They include the FRM and stratified-sampling flags for FRM simulations,
            // and they change the alternative in place.
            if(wp instanceof DisplayableWatPlugin){
                ComputeOptions co = new ComputeOptions();
                co.setRunDirectory(simulation.getRunDirectory());
                co.setDssFilename(simulation.getSimulationDssFile());
                co.setIsFrmCompute(simulation instanceof FrmSimulation);
                if(simulation instanceof FrmSimulation) {
                    co.setIsUseStratifiedSampling(((FrmSimulation)simulation).useStratifiedSampling());
                }
                co.setFpart(simulation.getFPart(malt));
                malt.setVariantName(simulation.getVariantName());
                malt.setComputeOptions(co);
                DisplayableWatPlugin plugin = (DisplayableWatPlugin)wp;
                List<OutputElement> reports=null;
                reports = plugin.getOutputReports(malt);


                if(reports!=null&& !reports.isEmpty()){
                    ProgramOrderItem poi= plugin.getProgramOrderItem();
                    // The program menu takes the plugin's program order icon and gets one submenu
                    // per alternative, titled with the program and the alternative name.
                    subMenu.setIcon(poi.getIcon());
                    addResultsReports(subMenu, simulation, malt, reports, poi);
                }
            }
        }
        Set<Map.Entry<String,JMenu>>  eset = pluginMenus.entrySet();
        Iterator<Map.Entry<String,JMenu>>iter = eset.iterator();
        while(iter.hasNext()){
            Map.Entry<String,JMenu> entry = iter.next();
            JMenu menu = entry.getValue();
            // Empty program menus are skipped. A program with exactly one alternative submenu is
            // flattened, so that submenu's items move up into the program menu. Example: a program
            // with one alternative holding three reports shows those three directly under the
            // program menu instead of one level deeper.
            if(menu.getMenuComponentCount()==0){
                continue;
            }
            if(menu.getMenuComponentCount()==1){
                JMenu submenu = (JMenu)menu.getMenuComponent(0);
                menu.remove(submenu);
                // The items are copied to a list first, because adding a Swing component to
                // another menu removes it from the submenu and would shift the indexes during the
                // loop.
                List<Component> menuComps = new ArrayList<Component>(submenu.getMenuComponentCount());
                for(int i=0;i<submenu.getMenuComponentCount();++i){
                    menuComps.add(submenu.getMenuComponent(i));
                }
                for(int i=0;i<menuComps.size();++i){
                     menu.add(menuComps.get(i));
                }
            }
            resultsMenu.add(menu);
        }
    }

    /**
     *
     * @param resultsMenu JMenu
     * @param simulation WatSimulation
     * @param malt ModelAlternative
     * @param reports List<OutputElement>
     * @param poi ProgramOrderItem
     */
    public void addResultsReports(JMenu resultsMenu, WatSimulation simulation, ModelAlternative malt, List<OutputElement> reports, ProgramOrderItem poi){
        // Builds one submenu under resultsMenu, titled with the program and the alternative name.
        // String and SeparatorOutputElement entries become separators, SubmenuOutputElement
        // entries become nested menus, and OutputElementImpl entries become items; any other type
        // is ignored.
        if(reports!=null && !reports.isEmpty()){
        JMenu menu = new JMenu(malt.getProgram() + " - " + malt.getName());
            if(poi!=null){
                menu.setIcon(poi.getIcon());
            }
            resultsMenu.add(menu);
            for(int r=0;r<reports.size();++r){
                Object obj = reports.get(r);
                if(obj instanceof String || obj instanceof SeparatorOutputElement){
                    menu.addSeparator();
                }
                else if (obj instanceof SubmenuOutputElement){
                    SubmenuOutputElement soe = (SubmenuOutputElement)obj;
                    JMenu  subMenu = new JMenu(soe);
                    menu.add(subMenu);
					List<OutputElement> subReports = soe.getOutputElements();
					for(int s=0;s<subReports.size();++s){
                        // Each element inside a SubmenuOutputElement is cast to OutputElementImpl
                        // and bound to this simulation and alternative before it is added.
                        OutputElementImpl oelem = (OutputElementImpl)subReports.get(s);
                        oelem.setSimulationName(simulation.getName());
                        oelem.setSimulationDirectory(simulation.getRunDirectory());
                        oelem.setModelAlternative(malt);
                        oelem.setSimulation(simulation);
                        subMenu.add(oelem);
                    }

                }
                else if (obj instanceof OutputElementImpl){
                    // The element object is changed in place, so it carries this simulation's
                    // name, run directory, alternative and simulation when its menu item fires.
                    OutputElementImpl oelem = (OutputElementImpl)reports.get(r);
                    oelem.setSimulationName(simulation.getName());
                    oelem.setSimulationDirectory(simulation.getRunDirectory());
                    oelem.setModelAlternative(malt);
                    oelem.setSimulation(simulation);
                    menu.add(oelem);
                }
            }
        }
    }

    /**
     * getComputableClass returns the class to use for the computable class
     *
     * @return Class
     */
    protected Class getComputableClass(){
        // getComputableClass and getAnalysisClass both return WatSimulation.
        // addOptionsPageFactories checks that this is non-null before it adds the color pages.
        return WatSimulation.class;
    }

    /**
       * getAnalysisClass returns the class to use for the analysis class in the
       * RunAnalysis menu item
       *
       * @return Class
       */
      public Class getAnalysisClass(){
          return WatSimulation.class;
      }


/**
 * getAnalysisGroupClass
 * @return Class
 */
public Class getAnalysisGroupClass() {
	return WatAnalysisGroup.class;
}

	/**
     * @return true if the compute class needs to be a sub class of the required Class
     */
    public boolean useStrictComputableClassTest() {
        return true;
    }


    /**
     * add project properties factories
     */
    public void addProjectPropertiesFactories() {
        // The property pages are registered in this order: contact, model info, simulation, then
        // plugins.
        ProjectPropertiesPageFactory.addPropertyPageFactory(new WatContactPageFactory());
        ProjectPropertiesPageFactory.addPropertyPageFactory(new WatModelInfoPageFactory());
        ProjectPropertiesPageFactory.addPropertyPageFactory(new SimulationPageFactory());
        ProjectPropertiesPageFactory.addPropertyPageFactory(new ProjectPluginsPageFactory());
    }

    /**
     * addOptionsPageFactories
     */
    protected void addOptionsPageFactories(){
        OptionsPageFactory.addPropertyPageFactory(new GeneralOptionsFactory());
        OptionsPageFactory.addPropertyPageFactory(new SystemPropertiesPageFactory());
        OptionsPageFactory.addPropertyPageFactory(new ThreadPropertyPanelFactory());
        // The message and simulation color pages are added only when a computable class exists,
        // which this class's getComputableClass supplies.
        if(getComputableClass()!=null){
            OptionsPageFactory.addPropertyPageFactory(new ComputeMessageColorPageFactory());
            // the compute legend's colors (ComputeLegendPanel.editColorOptions opens this page)
            OptionsPageFactory.addPropertyPageFactory(new hec2.wat.factories.SimulationColorPageFactory());
        }
        OptionsPageFactory.addPropertyPageFactory(new DebugPageFactory());
        OptionsPageFactory.addPropertyPageFactory(new ProjectLocationsPageFactory());
        String title = WatI18n.getI18n("PluginPage.Title").getText();
        // Two plugin option pages are added to WatPluginOptionsPageFactory: the shared
        // PluginPageFactory with the WAT title, and the PluginPageFactory from hec2.wat.factories.
        WatPluginOptionsPageFactory.addPropertyPageFactory(new PluginPageFactory(title));
        WatPluginOptionsPageFactory.addPropertyPageFactory(new hec2.wat.factories.PluginPageFactory());
    }

    /**
     *
     * @return ProjectTree
     */
    protected ProjectTree getMapNodeTree(){
        return getSchematicTree();
    }

    /**
    *
    * @return the toolbar types to add
    */
   protected ToolbarTypes[] getToolbarsToAdd(){
       // Only the standard and maps toolbars are requested, and buildApplicationToolbar rearranges
       // their contents.
       return new ToolbarTypes[]{ToolbarTypes.STANDARD,ToolbarTypes.MAPS};
   }


    protected boolean shouldOpenDefaultMapWindow() {
        return false;
    }



    /**
     * Function launchPdf
     *
     * opens the given documentation file with the desktop's default application
     */
	public void launchPdf(String name, String fileName){

       // A null or empty file name returns without any message.
       if((fileName == null) || (fileName.length() == 0)){
           return;

       }
       try{
           // Desktop.open hands the file to the system's default application. An
           // IllegalArgumentException, which Desktop.open raises for a file that does not exist,
           // gets the not-found message. An IOException gets the viewer message. Anything else,
           // such as UnsupportedOperationException from getDesktop, gets the generic message with
           // the exception text.
           Desktop.getDesktop().open(new File(fileName));

       } catch (IOException e1){
           System.out.println("launchPdf:Error " + e1);
           JOptionPane.showMessageDialog(this, "Failed to display " + name + ".\nAcrobat Reader may not be installed or configured correctly.", "Error", JOptionPane.ERROR_MESSAGE);

       }catch(IllegalArgumentException iae){
    	   System.out.println("launchPdf: Error " + iae);
           JOptionPane.showMessageDialog(null, "The documentation could not be found at " + fileName + ".\nReinstalling the program should restore the documentation to its original location.", "Documentation Not Found", JOptionPane.ERROR_MESSAGE);
    	
       }catch(Exception e){
    	   System.out.println("launchPdf: Error " + e);
           JOptionPane.showMessageDialog(null, "There was an unknown issue launching the documentation.\nBelow is the detailed information on the error.\n\n "  + e, "Unknown Error Launching Documentation", JOptionPane.ERROR_MESSAGE); 
    	   
       }
   }

    /**
     * displays the export schematic elements dialog
     */
    public void exportSchematicAction(){
        // The dialog is filled only when the active map shows a SchematicManager glyph; otherwise
        // it opens empty.
        ExportSchematicElementsDialog dialog = new ExportSchematicElementsDialog(Browser.getBrowserFrame(),true);
        // if there is an active  schematic, populate the schematic elements list
        MapSchematic map =getActiveMapWindow();
        if(map!=null){
            MapGlyph glyph = map.getMapPanel().findGlyphForMapObjectClass(SchematicManager.class.getName());
            if(glyph!=null){
            SchematicManager schematic = (SchematicManager)glyph.getMap();
            if(schematic!=null){
                dialog.fillForm(schematic);
            }
               }
        }
        dialog.setVisible(true);
    }

    private ImportLeveesAction _importLeveeAction;

    /**
     * import levees menu item
     */
    public void importLeveesAction(){
        // Delegates to the ImportLeveesAction built in buildApplicationActions, so that method
        // must have run first.
        _importLeveeAction.importLevees();
    }

    /**
     * import CCPs menu item
     */
	public void importCCPsAction() {
		// Candidate shape glyphs are gathered by scanning the glyph list from its end. The default
		// selection, which is the first candidate, is therefore the last matching glyph in the
		// list; with no candidates the dialog gets a null default.
		AiShapeGlyph shapeGlyph = null;
		MapPanel mapPanel = getMapPanel();
		List<ShapeSource> sourceGlyphs = new ArrayList<ShapeSource>();
		if (mapPanel != null) {
			List<?> glyphVector = mapPanel.glyphList();
			for (int ii = glyphVector.size() - 1; ii >= 0; ii--) {
				Object o = glyphVector.get(ii);
				if (o instanceof AiShapeGlyph) {
					shapeGlyph = (AiShapeGlyph) o;
					// shown point shapefiles (map types 1 and 11)
					if (shapeGlyph.isShown()
							&& (shapeGlyph.getMapType() == 1 || shapeGlyph
									.getMapType() == 11)) {
						sourceGlyphs.add(shapeGlyph);
					}
				}
			}
		}
		if(sourceGlyphs.size()>0){
			shapeGlyph = ((AiShapeGlyph)sourceGlyphs.get(0));
		}
		else{
			shapeGlyph = null;
		}
		
		StreamAlignmentGlyph streamGlyph = null;
		if (mapPanel != null) {
			List<?> managerGlyphVector = mapPanel.managerGlyphList();
			for (int ii = managerGlyphVector.size() - 1; ii >= 0; ii--) {
				Object o = managerGlyphVector.get(ii);
				if (o instanceof StreamAlignmentGlyph) {
					break; // only do the first one.
				}
			}
		}

		// getImportStreamGlyph may prompt the user, load an alignment and display it. A null
		// result means the user declined or no alignment could be used, and the import stops.
		streamGlyph = getImportStreamGlyph(mapPanel);
		if (streamGlyph == null) {
			return; // no stream alignment glyph available
		}

		WatProject prj = (WatProject) getCurrentProject();
		// The computation point manager is taken from the project's common data lists under the
		// ComputationPoint class name. It is passed to the dialog along with the candidates, the
		// default glyph and the alignment, and the shapefile chooser is limited to the same two
		// map types.
		ComputationPointManager ccpMgr = (ComputationPointManager) prj
				.getCommonDataList(ComputationPoint.class.getName());

		ImportCCPSDialog importCcpsDialog = new ImportCCPSDialog(
				this,
				true,
				sourceGlyphs,
				shapeGlyph,
				streamGlyph,
				ccpMgr,
				new SelectShapeFile(new int[] { 1,
						11 }));
		importCcpsDialog.setLocationRelativeTo(this);
		importCcpsDialog.setVisible(true);
	}

    /**
     * @param mapPanel MapPanel
     * @return StreamAlignmentGlyph
     */
    public StreamAlignmentGlyph getImportStreamGlyph(MapPanel mapPanel) {
        // If there is an active map window and there is an active stream glyph,
        // use that one.

        StreamAlignmentGlyph streamGlyph =null;
        // A stream alignment glyph already in the given panel is used directly, without any
        // message.
        Project proj = getCurrentProject();
        // Figure out which alignments can be loaded.
        if(mapPanel!=null){
              streamGlyph =(StreamAlignmentGlyph)mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
        }

        if(streamGlyph!=null){
            return streamGlyph;
        }

        List<ManagerProxy> streamProxies = proj.getManagerProxyListForType(StreamAlignmentContainer.class);

        // Otherwise the number of stream alignments in the project decides the outcome. With none,
        // an information message is shown. Exactly one alignment is offered for display. With more
        // than one, a message asks for one to be displayed and null is returned.
        if(streamProxies.isEmpty() ){
            String msg = BrowserI18n.getI18n("StreamAlignImport.Msg.NoAlignments").format(Browser.getBrowser().getProjectLabel());
            String msgTitle = BrowserI18n.getI18n("StreamAlignImport.Msg.NoAlignments.Title").getText();
            JOptionPane.showMessageDialog(this,msg,msgTitle,JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        else if(streamProxies.size()==1){
            String msg = BrowserI18n.getI18n("StreamAlignImport.Msg.DisplayAlignment").format(streamProxies.get(0));
            String msgTitle = BrowserI18n.getI18n("StreamAlignImport.Msg.DisplayAlignment.Title").getText();
            // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so Yes continues, while No
            // or closing the dialog returns null.
            int opt = JOptionPane.showConfirmDialog(this, msg, msgTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if(opt!=JOptionPane.OK_OPTION){
                return null;
            }
            ManagerProxy proxy = streamProxies.get(0);
            // The alignment is loaded and shown in the active map window, or through
            // displayManager alone when there is no active map. If the caller passed a null panel,
            // the panel is then taken from getMapPanel.
            StreamAlignmentContainer alignment = (StreamAlignmentContainer)proxy.loadManager();
            MapWindow map = getActiveMapWindow();
            if(map==null){
                displayManager(alignment);
            }
            else{
            	displayManager(alignment,(MapSchematic)map);
            }
            if(mapPanel==null){
                mapPanel = getMapPanel();
            }
             List<?> managerGlyphVector = mapPanel.managerGlyphList();
            // Manager glyphs are scanned from the end, and the first StreamAlignmentGlyph found is
            // returned. If none appears, a warning that names the alignment is shown.
            for(int ii = managerGlyphVector.size() - 1; ii >= 0; ii--) {
                  Object o = managerGlyphVector.get(ii);
                  if (o instanceof StreamAlignmentGlyph) {
                      // use the displayed stream alignment glyph in the dialog.
                      streamGlyph = (StreamAlignmentGlyph)o;
                      return streamGlyph;
                  }
            }
            if(streamGlyph==null){
                msg = BrowserI18n.getI18n("StreamAlignImport.Msg.DisplayAlignmentFailed").format(streamProxies.get(0));
                msgTitle = BrowserI18n.getI18n("StreamAlignImport.Msg.DisplayAlignmentFailed.Title").getText();
                JOptionPane.showMessageDialog(this, msg, msgTitle, JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }
        else{
            String msg = BrowserI18n.getI18n("StreamAlignImport.Msg.NoAlignmentDisplayed").format(streamProxies.get(0));
            String msgTitle = BrowserI18n.getI18n("StreamAlignImport.Msg.NoAlignmentDisplayed.Title").getText();
            JOptionPane.showMessageDialog(this,msg,msgTitle,JOptionPane.INFORMATION_MESSAGE);

        }
        return null;
    }

    protected boolean usesTabbedAbout(){
        return true;
    }

	protected ProjectTab createProjectTab() {
		// The content tree gets a ManagerTransferHandler with dragging enabled, and the project
		// tree's row height is fixed at 18 pixels.
		ProjectTab pt = new ProjectTab();
		
		ContentTree ctree = pt.getContentTree();
		TransferHandler th = new ManagerTransferHandler(ctree);
		ctree.setDragEnabled(true);
		ctree.setTransferHandler(th);
		
		pt.getProjectTree().setRowHeight(18);
		
		return pt;
	}
	
    /**
	 * displays the EAD dialog for the active FRM simulation
	 */
	public void eadAction(){
    	// Only FRM simulations open the EAD dialog; anything else, including null, returns without
    	// a message.
    	WatSimulation sim = getActiveSimulation();
    	if(!( sim instanceof FrmSimulation))
    		return;

    	EadDialog dlg = new EadDialog(this, (FrmSimulation) sim);
    	dlg.setVisible(true);
    }

    /**
     * histogram viewer menu item action
     */
    public void histogramViewerAction(){
        // Uses the same FRM check as eadAction; any other simulation does nothing.
        WatSimulation sim = getActiveSimulation();
        if(sim instanceof FrmSimulation){
            HistogramOutputViewerAction hova = new HistogramOutputViewerAction((FrmSimulation)sim);
            hova.actionPerformed(null);
        }

    }

    /**
     * scalar output viewer menu item action
     */
    public void scalarOutputViewerAction(){
        // Frequency variables are included. An empty list, which also covers the case of no active
        // FRM simulation, shows a message instead.
        List<OutputVariable> ovList = getOutputVariables(true);
        if(ovList.size() > 0){
            WatSimulation sim = getActiveSimulation();
            RunTimeWindow rtw = sim.getRunTimeWindow();
            OutputResultsContainer results = new OutputResultsContainer(ovList, rtw);
            results.showScalar();
        }
        else{
            JOptionPane.showMessageDialog(this,"There is no output to display",
                                          "No Output",JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * retrieves the output variables from all the tracker variable lists
     * @return List
     */
    public List<OutputVariable> getOutputVariables(boolean includeFreqVars){
        // When the active simulation is missing or not an FRM simulation, a new empty list is
        // returned rather than null.
        WatSimulation sim = getActiveSimulation();
        if(!(sim instanceof FrmSimulation)){
            return new ArrayList<OutputVariable>();
        }
        FrmSimulation frmSim = (FrmSimulation)sim;
        return getOutputVariables(frmSim,includeFreqVars);
    }



    /**
     *
     * @param frmSim FrmSimulation
     * @return List
     */
    public List<OutputVariable> getOutputVariables(FrmSimulation frmSim,boolean includeFreqVars){
        List<OutputVariable> ovList = new ArrayList<OutputVariable>();
        if(frmSim==null){
            return ovList;
        }
        // Loading the realizations of all three trackers happens while the computing flag is set.
        // The finally block clears the flag even if a load throws, so the Results menu is not left
        // disabled.
        frmSim.setComputingSimulation(true); // flagged as computing while the realizations load
        ConvergenceTracker ct = frmSim.getConvergenceTracker();
        SaveFlagTracker st = frmSim.getSaveTracker();
        OutputTracker ot = frmSim.getOutputTracker();
        try{
            // Each tracker loads realizations for the simulation's number of life cycles before
            // its variable lists are read below.
            ct.loadRealizations(frmSim, frmSim.getNumberLifeCycles());
            st.loadRealizations(frmSim, frmSim.getNumberLifeCycles());
            ot.loadRealizations(frmSim, frmSim.getNumberLifeCycles());
        }
        finally{
            frmSim.setComputingSimulation(false);
        }

        // Variables are gathered in a fixed order: convergence, then save-flag, then output, then
        // the optional frequency variables. Null or empty inner lists are skipped, and entries
        // that repeat across trackers are all kept.
        List<List<ConvergenceVariable>> cvList = ct.getVarListList();
        for(int i=0;i<cvList.size();++i) {
            List<ConvergenceVariable> cvl = cvList.get(i);
            if(cvl == null || cvl.isEmpty())
                continue;
            ovList.addAll(cvl);
        }

        List<List<SaveFlagVariable>> svList = frmSim.getSaveTracker().getVarListList();
        for(int i=0;i<svList.size();++i) {
            List<SaveFlagVariable> svl = svList.get(i);
            if(svl == null || svl.isEmpty())
                continue;
            ovList.addAll(svl);
        }

        List<List<OutputVariable>> ovvList = ot.getVarListList();
        for(int i=0;i<ovvList.size();++i) {
            List<OutputVariable> ovl = ovvList.get(i);
            if(ovl == null || ovl.isEmpty())
                continue;
            ovList.addAll(ovl);
        }

        // Include frequency variables
        if(includeFreqVars){
            List<List<OutputVariable>> frvList = ot.getFreqVarListList();
            for(int i=0;i<frvList.size();++i) {
                List<OutputVariable> frl = frvList.get(i);
                if(frl==null || frl.isEmpty()){
                    continue;
                }
                ovList.addAll(frl);
            }
        }
        return ovList;
    }

    /**
     * Reports > Select FRM Results: picks the results of the active FRA simulation
     */
    public void selectFrmResultsAction(){
        ((SelectFrmResultsAction)_selectFrmResultsAction).displaySelectResultsDialog();
    }

    /**
     * displays the graphic element viewer
     */
    public void graphicElementViewerAction(){
        GraphicElementViewer dlg = new GraphicElementViewer(this);
        dlg.fillForm();
        dlg.setVisible(true);
    }

    /**
     *
     * @return the computation point layer menu
     */
    public JMenu getCompPtLayerMenu(){
        // Passes the computationPointLayer key to getSystemSubmenu, which sends every key except
        // recentSimulations on to the base class.
        return getSystemSubmenu("computationPointLayer");
    }

    /**
     *
     * @return boolean
     */
    public boolean supportsProjectPaneActions(){
        return true;
    }


    /**
     * @param proj Project
     */
    public void setProject(Project proj) {
        // Recent simulations belong to the previous project, so they are cleared before the new
        // project is set.
        if(_recentSimulationMenu!=null){
           _recentSimulationMenu.removeAll();
        }
        super.setProject(proj);
        String name = getCurrentProject().getName();
        if(name!=null){
            JMenuItem projectionMenu=null;
            // The display projection is read from a preferences node named after the project, with
            // the watershed projection as the default. Matching ignores case, and a stored value
            // that matches neither constant applies no projection and checks no menu item. The
            // chosen action then writes the same value back.
            String projectionProperty = getPreferences().getNode(name).get("ProjectionDisplay", WATERSHED_PROJECTION_STR);
            if(WATERSHED_PROJECTION_STR.equalsIgnoreCase(projectionProperty)){
                projectionMenu = findMenuForAction(_watershedProjectionAction);
                watershedProjectionAction();
            }
            else if (WEB_PROJECTION_STR.equalsIgnoreCase(projectionProperty)){
                projectionMenu = findMenuForAction(_webProjectionAction);
                webProjectionAction();
            }
            if(projectionMenu!=null){
                projectionMenu.setSelected(true);
            }
            // For a real project, a map listener keeps the internet map menu checks in step as
            // maps are added or removed.
            if (!getCurrentProject().isNoProject()) {
                getCurrentProject().addProjectMapListener(new ProjectMapListener() {
                    public void mapAdded(Project project, MapObject map) {
                        checkInternetMap(map, false);
                    }

                    public void mapRemoved(Project project, MapObject map) {
                        checkInternetMap(map, true);
                    }
                });
            }
        }
    }


    @Override
    @Scriptable
    public void exitBrowserAction() {

        // A hidden frame, or one with no open RmaJDialog windows, exits at once.
        if(!isVisible()){
            super.exitBrowserAction();
            return;
        }
        List<RmaJDialog> dialogs = RmaJDialog.getOpenWindows();
        if(dialogs==null || dialogs.isEmpty()){
            super.exitBrowserAction();
            return;
        }
        else{
            for(int i=0;i<dialogs.size();++i){
                RmaJDialog dlg = dialogs.get(i);
                // A visible ComputeProgressDialog means a compute may still be running, so the
                // user is asked to confirm. Any answer other than Yes cancels the exit.
                if(dlg instanceof ComputeProgressDialog && dlg.isVisible()){
                  String msg = WatI18n.getI18n("WatFrame.Msg.ComputeRunningCloseAnyway").getText();
                  String title = WatI18n.getI18n("WatFrame.Msg.ComputeRunningCloseAnyway.Title").getText();
                  int opt = JOptionPane.showConfirmDialog(this,msg,title,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                   if(opt!=JOptionPane.OK_OPTION) {
                       return;
                   }
                    super.exitBrowserAction();
                }
            }
            super.exitBrowserAction();
        }
    }

private  void checkOSMMapMenu(){
        JMenuItem menu=null;
    // Only the first OsmMapObject among the project's maps sets the menu check. With none, the
    // remove-internet-map item is clicked, so its action runs as if the user had chosen it.
    List<MapObject> maps = Project.getCurrentProject().getMaps();
    boolean ifFoundMap=false;
    for(int i=0;i<maps.size();++i){
        if(maps.get(i) instanceof OsmMapObject){
            checkInternetMap(maps.get(i),false);
            ifFoundMap=true;
            break;
        }
    }
    if(!ifFoundMap) {
        menu = findMenuForAction(_removeInternetMapAction);
        if(menu!=null){
            menu.doClick(0);
        }
    }

}
    private boolean checkInternetMap(MapObject map, boolean isRemoved){
        // Maps that are not OsmMapObject return false and leave the menus unchanged.
        if( map instanceof OsmMapObject){
            OsmMapObject ob = (OsmMapObject) map;

            return selectInternetMapsMenuItem(ob, isRemoved);

        }
        return false;

    }

    private boolean selectInternetMapsMenuItem(OsmMapObject ob, boolean isRemoved) {
        try {
            // The map is loaded so its tile source is known. A load failure is printed and
            // matching goes on with whatever tile source the object already holds.
            ob.load();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JMenuItem menu=null;
        // A removed map clicks the remove item. An added map checks the first menu item whose tile
        // source type matches, testing OsmTileSource, BingAerialTileSource,
        // GoogleSatelliteTileSource, GoogleTerrainTileSource and GoogleStreetMapTileSource in that
        // order, and returns true; with no match it returns false.
        if(isRemoved){
            menu = findMenuForAction(_removeInternetMapAction);
            if(menu!=null){
               menu.doClick(0);
            }
        }
        else{

            menu = findMenuForAction(_osmMapAction);
            if(menu!=null){

                    if (ob.getTileSource() instanceof OsmTileSource){
                        menu.setSelected(!isRemoved);
                        return true;
                    }
            }
            menu = findMenuForAction(_bingMapAction);
            if(menu!=null){

                if (ob.getTileSource() instanceof BingAerialTileSource){
                    menu.setSelected(!isRemoved);
                        return true;
                    }
            }
            menu = findMenuForAction(_googleMapAction);
            if(menu!=null){

                if (ob.getTileSource() instanceof GoogleSatelliteTileSource){
                    menu.setSelected(!isRemoved);
                        return true;
                    }
            }
            menu = findMenuForAction(_googleTerrainMapAction);
            if(menu!=null) {
                if (ob.getTileSource() instanceof GoogleTerrainTileSource){
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }

            menu = findMenuForAction(_googleStreetMapAction);
            if(menu!=null) {
                if (ob.getTileSource() instanceof GoogleStreetMapTileSource) {
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * displays the maps in the web (pseudo-Mercator) projection
     */
    public void webProjectionAction(){
        try {
            // The wait cursor is restored in the finally block, so it is reset even if switching
            // fails. The choice is saved in the project's preferences first; then the shared
            // display coordinate system is set to the web CRS, and every map schematic recomputes
            // its extents and repaints.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay",WEB_PROJECTION_STR);
            DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(WEB_PROJECTION_CRS);
            List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
            for (MapSchematic mapSchematic : mapSchematicList) {
                mapSchematic.getMapPanel().updateExtents();
                mapSchematic.getMapPanel().paintMap();
            }

        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * displays the maps in the project's coordinate reference system
     */
    public void watershedProjectionAction(){
        // Follows the same steps as webProjectionAction, using the project's own coordinate
        // reference system and without the wait cursor.
        getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay",WATERSHED_PROJECTION_STR);
        DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(getCurrentProject().getCoordinateReferenceSystem());
        List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
        for(MapSchematic mapSchematic:mapSchematicList ){
           mapSchematic.getMapPanel().updateExtents();
           mapSchematic.getMapPanel().paintMap();
        }
    }

    protected void loadingStateComplete(){
        // The internet map check is posted to the event queue, so it runs after the base class has
        // finished loadingStateComplete.
        super.loadingStateComplete();
        EventQueue.invokeLater(new Runnable(){
            public void run(){
                checkOSMMapMenu();
            }
        });
    }
    
    
    /** @return true if the menus should use shortcuts.
     */
    public boolean usesShortcuts(){
    	return true;
    }
    
    
  	public JMenu getToolsLogsMenu() {
          // Uses the same lookup as getFileImportMenu, in the Tools menu, for a submenu named
          // logs.
          JMenu fileMenu = getTopMenu("Tools");
          if (fileMenu == null) return null;
          int cnt = fileMenu.getMenuComponentCount();
          for (int i = 0; i < cnt; i++) {
              Component c = fileMenu.getMenuComponent(i);
              if (c instanceof JMenu) {
                  JMenu submenu = (JMenu) c;
                  if (("logs".equalsIgnoreCase(submenu.getName()))) {
                      return submenu;
                  }
              }
          }
          return null;
      }
    
	public void openComputeLog(RmaFile f) {
		// When the LogFilesInSeparateWindow system property is true, the log opens in a text
		// editor dialog of 700 by 600 pixels, centered on its parent. Otherwise the frame's
		// openFile shows it.
		if(Boolean.getBoolean("LogFilesInSeparateWindow")){
			Identifier id = new Identifier(f.getName());
			id.setFile(f);
			TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
			editor.setSize(700, 600);
			editor.setLocationRelativeTo(editor.getParent());
			editor.setVisible(true);
		}
		else{
			openFile(f, false);
		}
	}
    
	protected boolean useProjectLock() {
		return true;
	}

    /** Displays the compute manager or the custom WAT compute selector dialog.
     *
     * @param computableClasses the computable classes
     */
    protected void displayComputeSelectorDialog(Class[] computableClasses) {
        // HasComputeManager chooses the compute manager window for the current project over
        // WatComputeSelectorDialog. The single-class form below makes the same choice.
        if (Boolean.getBoolean("HasComputeManager")) {
            new ComputeManager(this, (WatProject) Project.getCurrentProject());
        } else {
            new WatComputeSelectorDialog(this, computableClasses);
        }
    }


    /** Displays the compute manager or the custom WAT compute selector dialog.
     *
     * @param clss the computable class
     */
    protected void displayComputeSelectorDialog(Class clss) {
        if (Boolean.getBoolean("HasComputeManager")) {
            new ComputeManager(this, (WatProject) Project.getCurrentProject());
        } else {
            new WatComputeSelectorDialog(this, clss);
        }
    }

}
