/*
 * Serves as the main window of the RTS client, built on HecBrowserFrame. It creates three module
 * tabs (data acquisition, data visualization and forecast) beside the watershed project tab,
 * builds the menu and toolbar actions, and keeps map schematic windows matched to the selected tab
 * by map type. When a watershed is set as the project, it restores the display time zone and
 * projection from the project preference node and gives the project's first icon location set to
 * the module tabs' icon panels. It also listens for internet map layers being added or removed, so
 * the matching menu items stay checked. Save, load, close and state calls go to the module tabs
 * before or after the superclass, in an order fixed in each override.
 */
package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserDesktop;
import com.rma.client.BrowserFrame;
import com.rma.client.DateSliderDialogAction;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindowImpl;
import com.rma.client.ToolBarGroup;
import com.rma.editors.PanelEditor;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;
import com.rma.event.ProjectMapListener;
import com.rma.factories.DebugPageFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.SaveProjectAsFactory;
import com.rma.map.DispalyCoordinateSystem;
import com.rma.map.SelectedMapsList;
import com.rma.model.Computable;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.swing.tree.DefaultCheckBoxNode;
import com.rma.ui.AnalysisTab;
import com.rma.ui.BrowserJTabbedPane;
import com.rma.ui.BrowserToolBar;
import com.rma.ui.ProjectPaneAction;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTimeZonePanel;
import com.rma.ui.action.FilesWindowAction;
import com.rma.ui.action.MapsDialogAction;
import com.rma.util.globalcontextprovider.GlobalContext;

import hec.cwmsVue.CwmsVueBrowser;
import hec.db.DbConnection;
import hec.dssgui.ListSelection;
import hec.gfx2d.G2dDialog;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.lang.annotation.Scriptable;
import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationModule;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.image.ImportImageAction;
import hec.map.osm.OsmMapObject;
import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;

import hec2.actions.StreamAlignAliasAction;
import hec2.client.HecBrowserFrame;
import hec2.client.OpenProjectDialog;
import hec2.editors.ProgramOrderEditor;
import hec2.factories.ProjectLocationsPageFactory;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.rts.action.AllProjectReportAction;
import hec2.rts.action.AnimationDelayDialogAction;
import hec2.rts.action.AnimationDialogAction;
import hec2.rts.action.ArchiveForecastAction;
import hec2.rts.action.AutoForecastAction;
import hec2.rts.action.AutoForecastTableAction;
import hec2.rts.action.ChannelModReportAction;
import hec2.rts.action.CleanUpForecastsAction;
import hec2.rts.action.CloseForecastAction;
import hec2.rts.action.CompPtReportAction;
import hec2.rts.action.ComputeManagerAction;
import hec2.rts.action.ComputeResultsCompareAction;
import hec2.rts.action.ComputeResultsEditorAction;
import hec2.rts.action.ComputeResultsSaveResultsAction;
import hec2.rts.action.ConfigurationEditorAction;
import hec2.rts.action.ContinueForecastAction;
import hec2.rts.action.CopyDataToServerAction;
import hec2.rts.action.CreateValidateListAction;
import hec2.rts.action.CustomTimeZoneAction;
import hec2.rts.action.CwmsDbDataExchangeAction;
import hec2.rts.action.CwmsDbLocationsAction;
import hec2.rts.action.CwmsDbTimeSeriesDescAction;
import hec2.rts.action.DataAcqModuleAction;
import hec2.rts.action.DataStatusSummaryAction;
import hec2.rts.action.DataValidationAction;
import hec2.rts.action.DataVisModuleAction;
import hec2.rts.action.DefaultTimeWindowAction;
import hec2.rts.action.DeleteForecastAction;
import hec2.rts.action.DeleteValidationListAction;
import hec2.rts.action.DisplayMlmInfoAction;
import hec2.rts.action.DiversionReportAction;
import hec2.rts.action.DssCwmsVueAction;
import hec2.rts.action.EditAllImpactAreasAction;
import hec2.rts.action.EditDrawingPropertiesAction;
import hec2.rts.action.EditExtractEditorAction;
import hec2.rts.action.EditForecastTimeWindowAction;
import hec2.rts.action.EditPostEditorAction;
import hec2.rts.action.EditProjectsAction;
import hec2.rts.action.EditWatershedDataAction;
import hec2.rts.action.ExtractReportAction;
import hec2.rts.action.ForecastInfoAction;
import hec2.rts.action.ForecastModelLinkingEditorAction;
import hec2.rts.action.ForecastModuleAction;
import hec2.rts.action.ForecastRunEditorAction;
import hec2.rts.action.FreezeForecastAction;
import hec2.rts.action.GridDataMenuActionListener;
import hec2.rts.action.GriddedDataCumDisplayAction;
import hec2.rts.action.GriddedDataDeleteAction;
import hec2.rts.action.GriddedDataEditAction;
import hec2.rts.action.GriddedDataNewAction;
import hec2.rts.action.IconQualityColorsAction;
import hec2.rts.action.ImpactAreaReportAction;
import hec2.rts.action.ImportForecastAction;
import hec2.rts.action.InstallInfoEditorAction;
import hec2.rts.action.LaunchProgramAction;
import hec2.rts.action.LeveeReportAction;
import hec2.rts.action.LocalTimeZoneAction;
import hec2.rts.action.ModelAltKeyEditorAction;
import hec2.rts.action.ModelIconsAction;
import hec2.rts.action.ModelLinkingEditorAction;
import hec2.rts.action.NewForecastAction;
import hec2.rts.action.NextStepsAction;
import hec2.rts.action.OffChannelStorageReportAction;
import hec2.rts.action.OpenForecastAction;
import hec2.rts.action.OtherProjectReportAction;
import hec2.rts.action.PostReportAction;
import hec2.rts.action.ProgramOrderEditorAction;
import hec2.rts.action.RenameForecastAction;
import hec2.rts.action.ReservoirReportAction;
import hec2.rts.action.RestoreForecastAction;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.RtsScriptEditorAction;
import hec2.rts.action.RtsScriptsWindowAction;
import hec2.rts.action.RunExtractForecastAction;
import hec2.rts.action.RunGageInterpAction;
import hec2.rts.action.RunPostForecastAction;
import hec2.rts.action.SaveConfigurationAction;
import hec2.rts.action.SaveForecastAction;
import hec2.rts.action.SaveForecastAsAction;
import hec2.rts.action.ScriptJobStatusAction;
import hec2.rts.action.ScriptSchedulerAction;
import hec2.rts.action.SetupModuleAction;
import hec2.rts.action.StreamsReportAction;
import hec2.rts.action.SyncDownloadAction;
import hec2.rts.action.SyncUploadAction;
import hec2.rts.action.UpdateCompPointAction;
import hec2.rts.action.UtcTimeZoneAction;
import hec2.rts.action.WatershedProjectionAction;
import hec2.rts.action.WatershedTimeZoneAction;
import hec2.rts.action.WebProjectionAction;
import hec2.rts.commands.CaviSaveWatershedAsCommand;
import hec2.rts.editors.RtsScriptEditor;
import hec2.rts.editors.RtsScriptsWindow;
import hec2.rts.factories.ComputeTestingPageFactory;
import hec2.rts.factories.CwmsHomePageFactory;
import hec2.rts.factories.EmailConfigPageFactory;
import hec2.rts.factories.ForecastOptionsPageFactory;
import hec2.rts.factories.PluginPageFactory;
import hec2.rts.factories.RtsOptionsPageFactory;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.osm.AddBingMapAction;
import hec2.rts.map.osm.AddGoogleMapAction;
import hec2.rts.map.osm.AddGoogleStreetMapAction;
import hec2.rts.map.osm.AddGoogleTerrainMapAction;
import hec2.rts.map.osm.AddOpenStreetMapAction;
import hec2.rts.map.osm.RemoveInternetMapAction;
import hec2.rts.model.ConfigurationMapManager;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.AbstractRtsTab;
import hec2.wat.ui.ComputeTestingPage;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectPropertiesDialog;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsSelectMapDialog;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsTabRegistry;
import hec2.rts.ui.RtsTabType;
import hec2.util.AppLauncher;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.jdom.Document;
import org.jdom.Element;
import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.action.ActionButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class RtsFrame extends HecBrowserFrame
{
    /**
     * Used by saveProjectAsAction and usersManualAction; other methods get their own logger at the
     * point of logging.
     */
    private static final Logger LOGGER = Logger.getLogger(RtsFrame.class.getName());
    /**
     * Classpath resource path returned unchanged by getScriptEditorXmlFile.
     */
    private final static String SCRIPT_EDITOR_XML_FILE = "hec2/rts/client/scripting.xml"; 

    /**
     * Created empty in buildApplicationToolbar and refilled by createProgramToolbar from the
     * watershed's program order. The desktop listener in the constructor reads it to enable or
     * disable plugin actions when the last map window closes.
     */
    private ToolBarGroup _programToolbar;
    /**
     * Items that createProgramToolbar removes from the frame's edit menu on each rebuild;
     * transient, so Java serialization skips it.
     */
    private transient List<JMenuItem> _programMenuItems = new ArrayList<JMenuItem>();
    private ForecastTab _forecastTab;
    private DataAcqTab _dataAcqTab;
    private DataVisTab _dataVisTab;
    /**
     * Set by createProjectTab, so it is the same object as getProjectTab(); saveProjectAction and
     * getModules use the field directly.
     */
    private RtsProjectTab _setupTab;
    /**
     * Holds the four module switch actions in the same order as the tabs: data acquisition, data
     * visualization, forecast, setup.
     */
    private ToolBarGroup _moduleToolbar;

    // actions
    private BrowserAction _forecastModuleAction;
    private BrowserAction _dataAcqModuleAction;
    private BrowserAction _dataVisModuleAction;
    private BrowserAction _newForecastAction;
    private OpenForecastAction _openForecastAction;
    private RtsBrowserAction _saveForecastAction;
    private RtsBrowserAction _saveForecastAsAction;
    private BrowserAction _forecastRunEditorAction;
    private PanelEditor _forecastRunEditor;
    private ProgramOrderEditor _programOrderEditor;
    private BrowserAction _programOrderAction;
    private BrowserAction _usersManualAction;
    private ModelAltKeyEditorAction _modelAltKeyEditorAction;
    private DefaultTimeWindowAction _defaultTimeWindowAction;
    private AnimationDialogAction _animationDialogAction;
    private AnimationDelayDialogAction _animationDelayAction;
    private GriddedDataNewAction _gridDataNewAction;
    private GriddedDataEditAction _gridDataEditAction;
    private GridDataMenuActionListener _gridDataMenuActionListener;
    private GriddedDataCumDisplayAction _gridDataCumDisplayAction;
    private DataStatusSummaryAction _dataStatusSummaryAction;
    private ConfigurationEditorAction _configurationEditorAction;
    private UpdateCompPointAction _updateCompPtAction;
    private SaveConfigurationAction _saveConfigurationAction;
    private StreamsReportAction _listOfStreamAction;
    private ImpactAreaReportAction _listOfImpactAreasAction;
    private CompPtReportAction _listOfCompPointsAction;
    private AllProjectReportAction _listAllProjectsAction;
    private LeveeReportAction _listLeveesAction;
    private ReservoirReportAction _listReservoirsAction;
    private DiversionReportAction _listDiversionsAction;
    private ChannelModReportAction _listChannelModAction;
    private OffChannelStorageReportAction _listOffChannelStorageAction;
    private OtherProjectReportAction _listOtherProjsAction;
    private IconQualityColorsAction _iconQualityColorsAction;
    private ModelIconsAction _modelIconsAction;
    private EditWatershedDataAction _watershedDataAction;
    private EditAllImpactAreasAction _allImpactAreasAction;
    private EditProjectsAction _editProjectAction;
    private EditDrawingPropertiesAction _drawingPropertiesAction;
    private DataValidationAction _dataValidationAction;
    private CreateValidateListAction _createValidationListAction;
    private CwmsDbDataExchangeAction _cwmsDbDataExchangeAction;
    private RunGageInterpAction _runGageInterpAction;
    private FreezeForecastAction _freezeForecastAction;
    private DeleteForecastAction _deleteForecastAction;
    private RestoreForecastAction _restoreForecastAction;
    private ExtractReportAction _extractReportAction;
    private PostReportAction _postReportAction;
    private ImportForecastAction _importForecastAction;
    private RenameForecastAction _renameForecastAction;
    private ForecastInfoAction _forecastInfoAction;
    private ModelLinkingEditorAction _modelLinkingEditorAction;
    private EditExtractEditorAction _editExtractEditorAction;
    private ComputeManagerAction _computeManagerAction;
    private ToolBarGroup _animationToolbar;

    // currently the CWMS Vue browser 
    protected CwmsVueBrowser _cwmsVueBrowser = null;

    /**
     * Date slider action created in buildApplicationActions and handed out by
     * getDateSliderDialogAction.
     */
    private DateSliderDialogAction _animateAction;
    private MapsDialogAction _mapsDialogAction;
    private FilesWindowAction _fileWindowAction;
    private ImportImageAction _importImageAction;
    private LocalTimeZoneAction _localTimeZoneAction;
    private WatershedTimeZoneAction _watershedTimeZoneAction;
    private UtcTimeZoneAction _utcTimeZoneAction;
    private CustomTimeZoneAction _customTimeZoneAction;
    private WebProjectionAction _webProjectionAction;
    private WatershedProjectionAction _watershedProjectionAction;

    private ArchiveForecastAction _archiveForecastAction;
    private CloseForecastAction _closeForecastAction;
    private ContinueForecastAction _continueForecastAction;
    private ToolBarGroup _dssVueToolbarGroup;
    private DssCwmsVueAction _dssCwmsVueAction;
    private InstallInfoEditorAction _installLocationEditorAction;
    private ComputeResultsCompareAction _computeResultsCompareAction;
    private ComputeResultsSaveResultsAction _computeResultsSaveResultsAction;
    private ComputeResultsEditorAction _computeResultsEditorAction;
    private SetupModuleAction _setupModuleAction;
    private RunExtractForecastAction _runExtractEditorAction;
    /**
     * Last project location chosen in the open dialog; setWatershedLocation also pushes its
     * directory to ProjectLocations, and openProjectAction preselects it next time.
     */
    private ProjectLocation _watershedLocation;
    private EditPostEditorAction _editPostEditorAction;
    private RunPostForecastAction _runPostEditorAction;
    private StreamAlignAliasAction _streamAlignAliasAction;
    private EditForecastTimeWindowAction _editForecastTimeWindowAction;
    private AddGoogleMapAction _googleMapAction;
    private AddBingMapAction _bingMapAction;
    private AddGoogleTerrainMapAction _googleTerrainMapAction;
    private AddOpenStreetMapAction _osmMapAction;
    private AddGoogleStreetMapAction _googleStreetMapAction;
    private RemoveInternetMapAction _removeInternetMapAction;
    private ScriptSchedulerAction _scheduleScriptAction;
    private ScriptJobStatusAction _scriptJobStatusAction;
    /**
     * Created lazily by getAppLauncherMenu so getSystemSubmenu("AppLauncher") always has the same
     * menu instance to hand out.
     */
    private JMenu _appLauncherMenu;
    private RtsScriptEditorAction _rtsScriptEditorAction;
    private RtsScriptsWindowAction _rtsScriptsWindowAction;
    private DeleteValidationListAction _deleteValidationListAction;

    static {
        // Runs once, when the class loads and before any frame exists, so every save-as request
        // goes through CaviSaveWatershedAsCommand.
        SaveProjectAsFactory.setSaveAsProjectCmdClass(CaviSaveWatershedAsCommand.class);
    }

    /**
     * Value written under the "ProjectionDisplay" project preference; setProject compares stored
     * values to these two constants without regard to case.
     */
    public static final String WATERSHED_PROJECTION_STR = "WatershedProjection";
    public static final String WEB_PROJECTION_STR = "WebProjection";

    /**
     * Identifier for the "As Stored" time zone.
     */
    public static final String AS_STORED_TIME_ZONE_STR = "As Stored";

    /**
     * Identifier for the Local time zone.
     */
    public static final String LOCAL_TIME_ZONE_STR = "Local";

    /**
     * Identifier for the Watershed time zone.
     */
    public static final String WATERSHED_TIME_ZONE_STR = "Watershed";

    /**
     * Identifier for the custom time zone.
     */
    public static final String CUSTOM_TIME_ZONE_STR = "Custom";
    /**
     * The string constants are what is written under "TimeZoneDisplay" in the project preferences;
     * the int codes below are only kept in the static _timeZone field.
     */
    public static final String UTC_TIME_ZONE_STR = "UTC";
    public static final int LOCAL_TIME_ZONE = 0;
    public static final int WATERSHED_TIME_ZONE = 1;
    public static final int CUSTOM_TIME_ZONE = 2;
    public static final int UTC_TIME_ZONE = 3;
    /**
     * Static and public, so it is shared by every frame and open to other classes. Each time zone
     * action and the custom dialog set it. It starts at LOCAL_TIME_ZONE, while setProject defaults
     * to the watershed zone when no preference is stored.
     */
    public static int _timeZone = LOCAL_TIME_ZONE;
    /**
     * Coordinate reference system for WEB projection.
     */
    private static CoordinateReferenceSystem WEB_PROJECTION_CRS = null;
    public static final String TIME_ZONE_PROP_KEY = "display.timezone";
    public static final String PROJECTION_PROP_KEY = "display.projection";
    public static final String CUSTOM_TIME_ZONE_KEY = "CustomTimeZoneValue";

    static {
        // Builds the web projection once per class load from the WKT text of WGS 84 /
        // Pseudo-Mercator. If parsing throws CRSException, the error is logged at SEVERE and
        // WEB_PROJECTION_CRS stays null; webProjectionAction passes that value on unchanged.
        try {
            String WKT
                    = "PROJCS[\"WGS 84 / Pseudo-Mercator\",\n"
                    + "  GEOGCS[\"WGS 84\",\n"
                    + "    DATUM[\"WGS_1984\",\n"
                    + "      SPHEROID[\"WGS 84\", 6378137, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],\n"
                    + "      AUTHORITY[\"EPSG\",\"6326\"]],\n"
                    + "    PRIMEM[\"Greenwich\", 0, AUTHORITY[\"EPSG\",\"8901\"]],\n"
                    + "    UNIT[\"degree\", 0.01745329251994328, AUTHORITY[\"EPSG\",\"9122\"]],\n"
                    + "    AUTHORITY[\"EPSG\",\"4326\"]],\n"
                    + "  PROJECTION[\"Mercator_1SP\"],\n"
                    + "  PARAMETER[\"central_meridian\",0],\n"
                    + "  PARAMETER[\"scale_factor\",1],\n"
                    + "  PARAMETER[\"false_easting\",0],\n"
                    + "  PARAMETER[\"false_northing\",0],\n"
                    + "  UNIT[\"metre\", 1, AUTHORITY[\"EPSG\",\"9001\"]],\n"
                    + "  AXIS[\"X\",EAST],\n"
                    + "  AXIS[\"Y\",NORTH],\n"
                    + "  AUTHORITY[\"EPSG\",\"3857\"]]";

            // The default CRS factory does the parsing; addMap parses .prj files with the same
            // factory.
            CRS prjcr = CRS.getDefault();
            WEB_PROJECTION_CRS = prjcr.parseWkt(WKT);

        } catch (CRSException crse) {
            Logger.getLogger(RtsFrame.class.getName()).log(Level.SEVERE, crse.getMessage(), crse);
            WEB_PROJECTION_CRS = null;
        }
    }

    /**
     * Registers the plugin and RTS options pages and the system menu action. It then either adds
     * the compute testing page or strips the Testing menu, installs the desktop listener, and
     * applies the global settings the rest of the client reads.
     */
    public RtsFrame()
    {
        OptionsPageFactory.addPropertyPageFactory(new PluginPageFactory());
        OptionsPageFactory.addPropertyPageFactory(new RtsOptionsPageFactory());
        addSystemMenuAction(new DisplayMlmInfoAction());

        // Boolean.getBoolean reads a system property and is true only when "RTS.ComputeTesting" is
        // set to "true", ignoring case; an unset property takes the else branch.
        if (Boolean.getBoolean("RTS.ComputeTesting")) {
            OptionsPageFactory.addPropertyPageFactory(new ComputeTestingPageFactory());
        }
        else {
            // The Testing menu is removed from the top-menu map and from the forecast tab's menu
            // list. If it were left in that list, it would come back when the forecast tab's menus
            // are shown again.
            JMenu menu = getTopMenu("Testing");
            if (menu != null) {
                _topMenus.remove("Testing");
                // now we must remove the menubar item that we added to the projectTab
                Map<String, List<JMenuItem>> tabMenus = getProjectTabMenus();
                List<JMenuItem> forecastTabMenus = tabMenus.get(_forecastTab.getTabTitle());
                // Only the first JMenu named "testing" is removed; the break stops the loop right
                // after the removal, so the shifted indexes are never read.
                for (int i = 0; i < forecastTabMenus.size(); i++) {
                    JMenuItem menuItem = forecastTabMenus.get(i);
                    if (menuItem instanceof JMenu) {
                        if ("testing".equalsIgnoreCase(menuItem.getName())) {
                            forecastTabMenus.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        // Only removals matter. When a removal leaves no map schematic on the desktop, each
        // program toolbar action is enabled or disabled again according to its plugin.
        getDesktop().addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                List maps = getMapSchematicList();
                if (maps.size() == 0) {
                    ToolBarGroup toolBar = getProgramToolbar();
                    if (toolBar == null) {
                        return;
                    }
                    List actions = toolBar.getActions();
                    for (int i = 0; i < actions.size(); i++) {
                        // must check the RtsPluginManager for this action to determine if the plugin
                        // is allowed to run.
                        Action action = (Action) actions.get(i);
                        // The plugin is found by the action's NAME value. With no plugin the
                        // action is disabled; a plugin with a non-empty project name is enabled; a
                        // plugin with a null or empty project name leaves the action as it was.
                        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin((String) action.getValue(Action.NAME));
                        if (plugin == null) {
                            action.setEnabled(false);
                        }
                        else {
                            String projectName = plugin.getProjectName();
                            if (projectName != null && projectName.length() != 0) {
                                // a plugin configured with a project is enabled
                                action.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Scroll layout keeps all tabs on one row instead of wrapping them to more rows.
        getTabbedPane().setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Set as a JVM-wide system property, so any map panel code that reads it later sees
        // "true".
        System.setProperty("MapPanel.NoVolatileImage", "true");

        // Initialize forecast sequence to false
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // Runs on the event thread after the events already queued;
                // buildApplicationActions also sets the flag to false, so both paths start with no
                // forecast.
                RtsBrowserAction.setHasForecast(false);
            }
        });

        // Hook that is empty here; it runs after the tabs and listeners above are set up and
        // before the app launcher menu is filled.
        startCallBack();
        ComputeTestingPage.updateTestingMenus(ComputeTestingPage.isComputeTestingEnabled());
        // The advanced option is read once here and copied into the static RtsBrowserAction flag;
        // setMenusVisible reads the option again each time it runs.
        boolean advanced = RtsOptions.isAdvanced();
        RtsBrowserAction.setIsAdvanced(advanced);
        ListSelection._standAlone = false;
        DbConnection.initDefaultUserKey(true);
        // Fills the Applications submenu from the launcher XML resource, as the last step of
        // construction.
        loadAppLauncher();
    }

    /**
     * On show, the useLineStyles user preference (false when missing) is loaded into G2dDialog
     * before the frame appears. On hide, the current G2dDialog value is stored. Both use the
     * preferences node of the browser class's package.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Load the useLineStyles from the preferences
            Preferences preferences = Preferences.userNodeForPackage(Browser.getBrowser().getClass());
            boolean lineStyle = preferences.getBoolean("useLineStyles", false);
            G2dDialog.setUseLineStyles(lineStyle);
        }
        else
        {
            // Store the current Line Styles listing
            Preferences preferences = Preferences.userNodeForPackage(Browser.getBrowser().getClass());
            preferences.putBoolean("useLineStyles", G2dDialog.getUseLineStyles());
        }


        super.setVisible(visible);
    }

    /**
     * With this class's getSystemSubmenu override, the "AppLauncher" name always yields the lazily
     * built Applications menu. AppLauncher then adds its items from the XML resource named here.
     */
    protected void loadAppLauncher()
    {
        JMenu launcherMenu = getSystemSubmenu("AppLauncher");
        if (launcherMenu != null)
        {
            new AppLauncher(launcherMenu, "hec2/rts/client/AppLauncherRTS.xml");
        }
    }

    @Override
    public JMenu getSystemSubmenu(String name)
    {
        // Only the "AppLauncher" name is served here; every other name goes to the base frame.
        if ("AppLauncher".equals(name))
        {
            return getAppLauncherMenu();
        }

        return super.getSystemSubmenu(name);
    }

    private JMenu getAppLauncherMenu()
    {
        if (_appLauncherMenu == null)
        {
            _appLauncherMenu = new JMenu("Applications");
        }
        return _appLauncherMenu;
    }

    /**
     * Restores the layout through the base frame, then calls checkOSMMapMenu through two nested
     * invokeLater calls. The first defers past the events the restore queued, and the second
     * defers past the events those events queued, so the restored maps are in the project before
     * the menu check runs.
     */
    @Override
    public boolean restoreLayoutAction(String layoutFilename)
    {
        boolean restored = super.restoreLayoutAction(layoutFilename);

        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // sync the internet map menu with the restored maps
                        checkOSMMapMenu();
                    }
                });
            }
        });

        return restored;
    }

    /**
     * Empty hook called at the end of the constructor; subclasses put start-up work here.
     */
    protected void startCallBack()
    {
    }



    /**
     * Clears the forecast's shared temp folder before closing the project.
     */
    @Override
    public boolean closeProjectAction(Project project)
    {
        // A null project skips the temp folder cleanup. The folder is cleared before super closes
        // the project, while the forecast tab can still return its forecast.
        if (project != null) {
            clearForecastSharedTempFolder();
        }

        return super.closeProjectAction(project);
    }

    /**
     * Locks the project, lets the user choose map files and adds them through the base frame. If
     * the watershed has no coordinate system or one named "X-Y", it first offers to take one from
     * a .prj file beside a chosen map. Returns false when the lock fails or there is no current
     * project.
     */
    public boolean addMap(Frame parent)
    {
        if (!lockProject()) {
            return false;
        }
        SelectedMapsList sml = selectMaps();
        File[] selectedMaps = sml.getSelectedMapFiles();
        // The current project is cast to Watershed, so this method expects a watershed or null.
        Watershed wtrshd = (Watershed)getCurrentProject();
        if (wtrshd == null) {
           return false;
        }
  
	// Check to see if we need to read the projection definition
    	if ((wtrshd.getCoordinateReferenceSystem() == null) || wtrshd.getCoordinateReferenceSystem().getName().equalsIgnoreCase("X-Y"))
	{
	    for (int p = 0; p < selectedMaps.length; p++) {
	        File mapFile = selectedMaps[p];
		// The .prj path keeps the map's directory and base name; for example /data/maps/river.shp
		// becomes /data/maps/river.prj.
		String fileName = RMAIO.getPathNoExtension(mapFile.getAbsolutePath());
		fileName = fileName + ".prj";
		File prjFile = new File(fileName);
		if (prjFile.exists()) {
			String prjContents = new String();
			CoordinateReferenceSystem coordRef;
			// The user is asked once for each map that has a .prj file. Answering No moves on to
			// the next selected map.
			int opt = JOptionPane.showConfirmDialog(this, "Would you like to set this Watershed's Coordinate System to the "+mapFile.getName() + " coordinate system?", "Set Watershed Coordinate System", JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.YES_OPTION) {
				CRS prjcr = CRS.getDefault();
					try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
						String line = null;
						StringBuilder stringBuilder = new StringBuilder();
						 
						// Lines are joined with no separator before the whole text is parsed as
						// WKT.
						while ((line = reader.readLine()) != null) {
							prjContents +=line;
						}
						coordRef = prjcr.parseWkt(prjContents);
						wtrshd.setCoordinateReferenceSystem(coordRef);
						// Leaves the loop once a coordinate system is set, so .prj files of later
						// maps are never read or offered.
						break;
					} catch (IOException | CRSException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, "Unable to read map coordinate system.  The Watershed Coordinate System will not be set", "Error", JOptionPane.ERROR_MESSAGE);
					}
			}
                    }
		}
            }
		
        // The maps are added whether or not a coordinate system was set above.
        return super.addMaps(sml);
    }

    /**
     * Hook that answers true whenever the base frame asks for the default copy-maps value.
     */
    protected boolean getDefaultCopyMapsValue()
    {
        return true;
    }

    /**
     * Returns null, so no analysis tab is built.
     */
    protected AnalysisTab createAnalysisTab()
    {
        return null;
    }

    public String getMenuBarConfigFilename()
    {
        return null;
    }

    /**
     * Tabbed pane whose save() tells the three module tabs that the watershed is closing. Its
     * setTabVisible removes a tab by component identity, or inserts it at the index
     * findInsertIndex chooses, using the RtsTab icon when the component has one.
     */
    protected BrowserJTabbedPane createBrowserTabbedPane()
    {
        return new BrowserJTabbedPane()
        {
            public void save()
            {
                _forecastTab.watershedClosing();
                _dataVisTab.watershedClosing();
                _dataAcqTab.watershedClosing();
            }

            protected void setTabVisible(boolean visible, Component component, String tabTitle)
            {
                // Hiding removes the first tab holding this exact component; if none holds it,
                // nothing changes.
                if (!visible)
                {
                    int cnt = getTabCount();
                    for (int i = 0; i < cnt; i++)
                    {
                        Component comp = getComponentAt(i);
                        if (comp == component)
                        {
                            remove(i);
                            return;
                        }
                    }
                    return;
                }

                int idx = findInsertIndex(tabTitle);
                // Clamps an out-of-range index to an append; for example, with four tabs an index
                // of 6 becomes 4 and the tab goes last.
                if (idx >= getTabCount())
                {
                    idx = getTabCount();
                }
                Icon icon = null;
                if (component instanceof RtsTab)
                {
                    icon = ((RtsTab) component).getTabIcon();
                }
                super.insertTab(tabTitle, icon, component, null, idx);
            }
        };

    }

    /**
     * Creates the module tabs and installs a selection model that can refuse tab changes. Each
     * module tab is inserted at index 0, so the final order is data acquisition, data
     * visualization, forecast, then the project tab at index 3.
     */
    @Override
    protected void buildTabbedPane()
    {
        super.buildTabbedPane();

        _dataAcqTab = new DataAcqTab();
        _dataVisTab = new DataVisTab();
        _forecastTab = new ForecastTab();

        // If the focused component has an InputVerifier that rejects its current value, the tab
        // change is dropped and the user stays on the tab holding the invalid field.
        getTabbedPane().setModel(new DefaultSingleSelectionModel()
        {
            @Override
            public void setSelectedIndex(int index)
            {
                Component focusOwner = getFocusOwner();
                if (focusOwner instanceof JComponent)
                {
                    InputVerifier inputVerifier = ((JComponent) focusOwner).getInputVerifier();
                    if (inputVerifier != null)
                    {
                        if (!inputVerifier.verify((JComponent) focusOwner))
                        {
                            return;
                        }
                    }
                }
                super.setSelectedIndex(index);
            }
        });

        // Set while the project tab still sits at index 0, before the inserts below move it.
        getTabbedPane().setIconAt(0, ((RtsTab) getProjectTab()).getTabIcon());
        // Each insert at index 0 pushes the tabs already there one place right, so the forecast
        // tab, inserted first, ends at index 2.
        getTabbedPane().insertTab(_forecastTab.getTabTitle(), _forecastTab.getTabIcon(), _forecastTab, null, 0);
        getTabbedPane().insertTab(_dataVisTab.getTabTitle(), _dataVisTab.getTabIcon(), _dataVisTab, null, 0);
        getTabbedPane().insertTab(_dataAcqTab.getTabTitle(), _dataAcqTab.getTabIcon(), _dataAcqTab, null, 0);
        // The registry receives the pane only after all four tabs are in place.
        RtsTabRegistry.getDefault().registerTabs(getTabbedPane());

        // The listener is added after the inserts, so the change events those inserts cause do not
        // reach tabSelectedAction.
        getTabbedPane().addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                tabSelectedAction();
            }
        });
        // Index 3 is the project tab after the three inserts at index 0.
        getTabbedPane().setTitleAt(3, ((RtsProjectTab) getProjectTab()).getTabTitle());
        // If this changes the selection, the listener above runs tabSelectedAction for the project
        // tab.
        getTabbedPane().setSelectedComponent(getProjectTab());
    }

    /**
     * Returns a new empty list on every call, so this frame supplies no project pane actions.
     */
    public List<ProjectPaneAction> getProjectPaneActions()
    {
        return new ArrayList<ProjectPaneAction>();
    }

    /**
     * The tab created here is also kept in _setupTab for saveProjectAction and getModules.
     */
    protected ProjectTab createProjectTab()
    {
        _setupTab = new RtsProjectTab();
        return _setupTab;
    }


    /**
     * Brings up a map for the selected tab. It skips work while state is loading, and checks that
     * again on the event thread because loading may start in between. It finds the tab's map type
     * and title, activates the first RtsMapSchematic of that type or creates a new one, and then
     * calls modeOpening on the tab.
     */
    protected void tabSelectedAction()
    {
        if (isLoadingState())
        {
            return;
        }

        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (isLoadingState())
                {
                    return;
                }
                // The map list is read before the search, so a map created below is not part of
                // this pass.
                List<MapSchematic> maps = getDesktop().getMapSchematicList();
                RtsTabType type;
                String title;
                Component comp = getTabbedPane().getSelectedComponent();
                if (comp == _dataAcqTab)
                {
                    type =  RtsTabType.DATA_ACQ;
                    title = _dataAcqTab.getTabTitle();
                }
                else if (comp == _dataVisTab)
                {
                    type =  RtsTabType.DATA_VIS;
                    title = _dataVisTab.getTabTitle();
                }
                else if (comp == _forecastTab)
                {
                    type = RtsTabType.FORECAST;
                    title = _forecastTab.getTabTitle();
                }
                else if (comp == getProjectTab())
                {
                    type = RtsTabType.WATERSHED;
                    // The watershed title comes from the component name, while the other tabs use
                    // getTabTitle.
                    title = getProjectTab().getName();
                }
                else
                {
                    // Any other selected component gets no map and no modeOpening call.
                    return;
                }

                // we should look for a map schematic of the appropriate type.  If so, activate
                // it instead of calling createMapSchematic which always creates a new map.
                boolean found = false;
                // With no project open, no map is activated or created, but modeOpening still runs
                // for the tab.
                if (!Project.getCurrentProject().isNoProject())
                {
                    for (int i = 0; i < maps.size(); i++)
                    {
                        MapSchematic map = maps.get(i);
                        if (!(map instanceof RtsMapSchematic))
                        {
                            continue;
                        }
                        // Only the first map of the matching type is activated; other maps of that
                        // type are left as they are.
                        if (type == ((RtsMapSchematic) map).getMapType())
                        {
                            maps.get(i).activate();
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        createMapSchematic(title);
                    }
                }
                ((RtsTab) comp).modeOpening();
            }
        }); // end invoke later

    }
    
    
    /**
     * Only OsmMapObject layers affect the internet map menus; any other map returns false with no
     * menu change.
     */
    private boolean checkInternetMap(MapObject map, boolean isRemoved) {
        if (map instanceof OsmMapObject) {
            OsmMapObject ob = (OsmMapObject)map;
            return selectInternetMapsMenuItem(ob, isRemoved);
        }
        
        return false;
    }
    
    /**
     * For a removal, clicks the remove menu item and returns false. For an addition, tests the
     * tile source against the OSM, Bing aerial, Google satellite, terrain and street classes in
     * that order; the first match checks its menu item and returns true. A Bing aerial source, for
     * example, passes the OSM test and checks the Bing item.
     */
    private boolean selectInternetMapsMenuItem(OsmMapObject ob, boolean isRemoved) {
        JMenuItem menu = null; 
        
        if (isRemoved) {
            menu = findMenuForAction(_removeInternetMapAction);
            if (menu != null) {
                // doClick(0) fires the remove action itself with no press delay, so more happens
                // than the check mark being cleared.
                menu.doClick(0);
            }
        } else {
            menu = findMenuForAction(_osmMapAction);
            if (menu != null) {
                // Check to see if the member of the osm map matches
                if (ob.getTileSource() instanceof OsmTileSource) {
                    // isRemoved is false in this branch, so the item is always set checked.
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }

            menu = findMenuForAction(_bingMapAction);
            if (menu != null) {
                // Check to see if the member of the bing map matches
                if (ob.getTileSource() instanceof BingAerialTileSource) {
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }

            menu = findMenuForAction(_googleMapAction);
            if (menu != null) {
                // Check to see if the member of the google map matches
                if (ob.getTileSource() instanceof GoogleSatelliteTileSource) {
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }

            menu = findMenuForAction(_googleTerrainMapAction);
            if (menu != null) {
                // Check to see if the member of the google map matches
                if (ob.getTileSource() instanceof GoogleTerrainTileSource) {
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }

            menu = findMenuForAction(_googleStreetMapAction);
            if (menu != null) {
                // Check to see if the member of the google map matches
                if (ob.getTileSource() instanceof GoogleStreetMapTileSource) {
                    menu.setSelected(!isRemoved);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Called once loading ends, so tabSelectedAction is no longer skipped; then each module tab's
     * icon panel is brought in step with the maps the loaded state opened.
     */
    protected void loadingStateComplete()
    {
        tabSelectedAction();
        // sync the icon panels of the tabs with the open maps
        _forecastTab.getIconComboPanel().syncStateWithMaps();
        _dataVisTab.getIconComboPanel().syncStateWithMaps();
        _dataAcqTab.getIconComboPanel().syncStateWithMaps();
    }

    /**
     * Builds every action field after the base actions. Later code finds actions such as
     * newProjectAction by name, and the hidden actions at the end are built only for what their
     * construction does.
     */
    @Override
    protected void buildApplicationActions()
    {
        super.buildApplicationActions();

        // Create the actions
        _mapsDialogAction = new MapsDialogAction();
        _fileWindowAction = new FilesWindowAction();
        _forecastModuleAction = new ForecastModuleAction();
        _dataAcqModuleAction = new DataAcqModuleAction();
        _dataVisModuleAction = new DataVisModuleAction();
        _setupModuleAction = new SetupModuleAction();
        _importImageAction = new ImportImageAction();
        _newForecastAction = new NewForecastAction();
        _continueForecastAction = new ContinueForecastAction();
        _openForecastAction = new OpenForecastAction();
        _importForecastAction = new ImportForecastAction();
        _renameForecastAction = new RenameForecastAction();
        _saveForecastAction = new SaveForecastAction();
        _saveForecastAsAction = new SaveForecastAsAction();
        _freezeForecastAction = new FreezeForecastAction();
        _deleteForecastAction = new DeleteForecastAction();
        _restoreForecastAction = new RestoreForecastAction();
        _archiveForecastAction = new ArchiveForecastAction();
        _closeForecastAction = new CloseForecastAction();
        _forecastInfoAction = new ForecastInfoAction();
        _extractReportAction = new ExtractReportAction();
        _postReportAction = new PostReportAction();
        _forecastRunEditorAction = new ForecastRunEditorAction();
        _modelAltKeyEditorAction = new ModelAltKeyEditorAction();
        _defaultTimeWindowAction = new DefaultTimeWindowAction();
        _modelLinkingEditorAction = new ModelLinkingEditorAction();
        _editPostEditorAction = new EditPostEditorAction();
        _editExtractEditorAction = new EditExtractEditorAction();
        _runExtractEditorAction = new RunExtractForecastAction();
        _runPostEditorAction = new RunPostForecastAction();
        _computeManagerAction = new ComputeManagerAction();
        _editForecastTimeWindowAction = new EditForecastTimeWindowAction();
        _streamAlignAliasAction = new StreamAlignAliasAction();
        _gridDataNewAction = new GriddedDataNewAction();
        _gridDataEditAction = new GriddedDataEditAction();
        // The delete action is held only in this local; its reference is dropped when the method
        // returns.
        GriddedDataDeleteAction _gridDataDeleteAction = new GriddedDataDeleteAction();
        _gridDataCumDisplayAction = new GriddedDataCumDisplayAction();
        _gridDataMenuActionListener = new GridDataMenuActionListener();
        _animationDialogAction = new AnimationDialogAction();
        _animationDelayAction = new AnimationDelayDialogAction();
        _dataStatusSummaryAction = new DataStatusSummaryAction();
        _iconQualityColorsAction = new IconQualityColorsAction();
        _dataValidationAction = new DataValidationAction();
        _createValidationListAction = new CreateValidateListAction();
        _deleteValidationListAction = new DeleteValidationListAction();
        _runGageInterpAction = new RunGageInterpAction();
        _cwmsDbDataExchangeAction = new CwmsDbDataExchangeAction();
        new CwmsDbLocationsAction();
        new CwmsDbTimeSeriesDescAction();
        _programOrderAction = new ProgramOrderEditorAction();
        _configurationEditorAction = new ConfigurationEditorAction();
        _updateCompPtAction = new UpdateCompPointAction();
        _saveConfigurationAction = new SaveConfigurationAction();
        _listOfStreamAction = new StreamsReportAction();
        _listOfImpactAreasAction = new ImpactAreaReportAction();
        _listOfCompPointsAction = new CompPtReportAction();
        _listAllProjectsAction = new AllProjectReportAction();
        _listLeveesAction = new LeveeReportAction();
        _listReservoirsAction = new ReservoirReportAction();
        _listDiversionsAction = new DiversionReportAction();
        _listChannelModAction = new ChannelModReportAction();
        _listOffChannelStorageAction = new OffChannelStorageReportAction();
        _listOtherProjsAction = new OtherProjectReportAction();
        _modelIconsAction = new ModelIconsAction();
        _watershedDataAction = new EditWatershedDataAction();
        _allImpactAreasAction = new EditAllImpactAreasAction();
        _editProjectAction = new EditProjectsAction();
        _drawingPropertiesAction = new EditDrawingPropertiesAction();
        _localTimeZoneAction = new LocalTimeZoneAction();
        _watershedTimeZoneAction = new WatershedTimeZoneAction();
        _utcTimeZoneAction = new UtcTimeZoneAction();
        _customTimeZoneAction = new CustomTimeZoneAction();
        _webProjectionAction = new WebProjectionAction();
        _watershedProjectionAction = new WatershedProjectionAction();

        // Resets the forecast flag on the calling thread; the constructor queues the same reset on
        // the event thread.
        RtsBrowserAction.setHasForecast(false);
        _animateAction = new DateSliderDialogAction();

        _dssCwmsVueAction = new DssCwmsVueAction();
        _installLocationEditorAction = new InstallInfoEditorAction();
        _computeResultsCompareAction = new ComputeResultsCompareAction();
        _computeResultsSaveResultsAction = new ComputeResultsSaveResultsAction();
        _computeResultsEditorAction = new ComputeResultsEditorAction();

         _googleMapAction = new AddGoogleMapAction();
        _bingMapAction = new AddBingMapAction();
         _osmMapAction = new AddOpenStreetMapAction();
        _googleTerrainMapAction = new AddGoogleTerrainMapAction();
        _googleStreetMapAction = new AddGoogleStreetMapAction();
        _removeInternetMapAction = new RemoveInternetMapAction();
        _scheduleScriptAction = new ScriptSchedulerAction();
        _scriptJobStatusAction = new ScriptJobStatusAction();
        _rtsScriptEditorAction = new RtsScriptEditorAction();
        _rtsScriptsWindowAction = new RtsScriptsWindowAction();

        // The action refers to the method usersManualAction by name, so the method name and this
        // string must stay the same.
        _usersManualAction = BrowserAction.getAction(RtsI18n.getI18n("UsersManual.Menu"), this, "usersManualAction");

        // special hidden actions, created for their side effects only
        new CopyDataToServerAction();
        new ForecastModelLinkingEditorAction();
        new AutoForecastAction();
        new AutoForecastTableAction();
        new NextStepsAction();
        new CleanUpForecastsAction();
        new SyncUploadAction();
        new SyncDownloadAction();
    }


    /**
     * Replaces the first button of the base toolbar with newProjectAction, showing New.gif and no
     * text. The casts expect the first toolbar component to be a JPanel whose first child is an
     * ActionButton. It then adds the module, program, tools and animation groups and removes the
     * clipboard group.
     */
    @Override
    protected void buildApplicationToolbar()
    {
        super.buildApplicationToolbar();
        
        BrowserToolBar toolbar = getToolBar();
        ActionButton ab = (ActionButton) ((JPanel) toolbar.getComponent(0)).
                getComponent(0);
        BrowserAction ba = (BrowserAction) BrowserAction.findAction("",
                "newProjectAction");
        ba.putValue(Action.SMALL_ICON, RmaImage.getImageIcon("Images/New.gif"));
        if (ab != null)
        {
            ab.setAction(ba);
            ab.setShowText(false);
        }
        
        // The module buttons follow the left-to-right tab order built in buildTabbedPane.
        _moduleToolbar = new ToolBarGroup(RtsI18n.getI18n("Toolbar.Modules"));
        _moduleToolbar.add(_dataAcqModuleAction);
        _moduleToolbar.add(_dataVisModuleAction);
        _moduleToolbar.add(_forecastModuleAction);
        _moduleToolbar.add(_setupModuleAction);
        addToolBarGroup(_moduleToolbar);

        // Added empty; createProgramToolbar fills it once a watershed with a program order is
        // open.
        _programToolbar = new ToolBarGroup(RtsI18n.getI18n("Toolbar.Programs"));
        Browser.getBrowserFrame().addToolBarGroup(_programToolbar);

        _dssVueToolbarGroup = new ToolBarGroup(RtsI18n.getI18n("RtsFrame.Tools.ToolbarName"));
        _dssVueToolbarGroup.add(_dssCwmsVueAction);
        Browser.getBrowserFrame().addToolBarGroup(_dssVueToolbarGroup);

        _animationToolbar = new ToolBarGroup(RtsI18n.getI18n("Toolbar.Animation"));
        _animationToolbar.add(_animationDialogAction);
        Browser.getBrowserFrame().addToolBarGroup(_animationToolbar);

        Browser.getBrowserFrame().removeToolBarGroup(Browser.getBrowserFrame().getClipboardToolBarGroup());
    }

    /**
     * The open action is the base frame's open project action.
     */
    protected BrowserAction createOpenAction()
    {
        return super.createOpenProjectAction();
    }

    public void rebuildPluginEditMenu()
    {
    }

    /**
     * Rebuilds the program toolbar from the watershed's program order. It returns with nothing
     * changed when there is no watershed or no program order manager. It expects
     * buildApplicationToolbar to have created _programToolbar first.
     */
    public void createProgramToolbar()
    {
         Watershed wtrshd = (Watershed)getCurrentProject();
        if (wtrshd == null || wtrshd.isNoProject()) {
            return;
        }

        ProgramOrderManager pom = wtrshd.getProgramOrderManager();
        if (pom == null) {
            return;
        }

        // the edit menu may be missing, so we must be able to handle this case.
        BrowserFrame frame = Browser.getBrowserFrame();
        // May be null; the menu cleanup below is skipped in that case.
        JMenu toolsMenu = frame.getEditMenu();

        if (_programToolbar != null) {
            // The group is taken off the frame before its contents change and is added back at the
            // end.
            frame.removeToolBarGroup(_programToolbar);
            // The launch actions of the last build are taken out; the plugins' own actions stay.
            for (Object old : _programToolbar.getActions()) {
                if (old instanceof LaunchProgramAction) {
                    _programToolbar.remove((Action) old);
                }
            }
            if (toolsMenu != null) {
                // Each stored program menu item is taken off the edit menu before the rebuild.
                for (int i = 0; i < _programMenuItems.size(); i++) {
                    JMenuItem toolMenuItem = _programMenuItems.get(i);
                    toolsMenu.remove(toolMenuItem);
                }
            }
        }

        List<ProgramOrderItem> programs = pom.getProgramOrderItemList();
        // One launch action is added for each non-null program item; for example, three items with
        // one null give two new buttons, placed after any remaining plugin actions.
        for (int i = 0; i < programs.size(); i++) {
            ProgramOrderItem poi = programs.get(i);
            if (poi != null) {
                Action action = LaunchProgramAction.getLaunchProgramAction(poi);
                _programToolbar.add(action);
            }
        }
        frame.addToolBarGroup(_programToolbar);
    }

    public ToolBarGroup getProgramToolbar()
    {
        return _programToolbar;
    }

    /**
     * After the base frame sets the project, a named watershed gets its saved display settings
     * back. Anything else clears the "dbi.server" system property and stops there. Applies the
     * time zone preference (default Watershed), then the projection preference (default
     * watershed), refreshes the zone menu texts, hands out the icon location set and adds a map
     * listener.
     */
    @Override
    public void setProject(Project newProject)
    {
        super.setProject(newProject);
        if (!(newProject instanceof Watershed) || newProject.getName() == null)
        {
            System.clearProperty("dbi.server");
            return;
        }
        String name = getCurrentProject().getName();
        if (name == null)
        {
            return;
        }
        // we should set the time zone property here
        String timeZoneProperty = getPreferences().getProjectPreferenceNode().get("TimeZoneDisplay", WATERSHED_TIME_ZONE_STR);
        JMenuItem menu = null;
        if (LOCAL_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
        {
            menu = findMenuForAction(_localTimeZoneAction);
            localTimeZoneAction();
        }
        else if (WATERSHED_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
        {
            menu = findMenuForAction(_watershedTimeZoneAction);
            watershedTimeZoneAction();
        }
        else if (CUSTOM_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
        {
            // get Menu, and the timeZone string
            menu = findMenuForAction(_customTimeZoneAction);
            // The custom branch sets the zone directly rather than through an action method, so it
            // does not rewrite "TimeZoneDisplay" or change _timeZone. The menu reads, for example,
            // "Custom (America/Chicago)".
            timeZoneProperty = getPreferences().getProjectPreferenceNode().get("CustomTimeZoneType", LOCAL_TIME_ZONE_STR);
            TimeZone tz = TimeZone.getTimeZone(timeZoneProperty);
            setDisplayTimeZone(tz);
            menu.setText(CUSTOM_TIME_ZONE_STR + " (" + tz.getID() + ")");
        }
        else if (UTC_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
        {
            // get Menu, and the timeZone string
            menu = findMenuForAction(_utcTimeZoneAction);
            utcTimeZoneAction();
        }
        // Only the item that matches the stored zone is selected.
        if (menu != null)
        {
            menu.setSelected(true);
        }
        JMenuItem projectionMenu = null;
        String projectionProperty = getPreferences().getProjectPreferenceNode().
                get("ProjectionDisplay", WATERSHED_PROJECTION_STR);

        // As with time zones, an unknown stored projection value changes nothing and selects no
        // item.
        if (WATERSHED_PROJECTION_STR.equalsIgnoreCase(projectionProperty))
        {
            projectionMenu = findMenuForAction(_watershedProjectionAction);
            watershedProjectionAction();
        }
        else if (WEB_PROJECTION_STR.equalsIgnoreCase(projectionProperty))
        {
            projectionMenu = findMenuForAction(_webProjectionAction);
            webProjectionAction();
        }
        if (projectionMenu != null)
        {
            projectionMenu.setSelected(true);
        }
        // Both zone menu texts are refreshed on every project change, so they show the new
        // watershed's zone and the JVM default zone.
        setWatershedTimeZoneDetail();
        setLocalTimeZoneDetail();

        // hook the first icon location set up to the icon panels of the tabs
        List<IconLocationSet> ilsList = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
        if (!ilsList.isEmpty())
        {
            IconLocationSet ils = ilsList.get(0);
            _forecastTab.getIconComboPanel().setIconLocationSet(ils);
            _dataVisTab.getIconComboPanel().setIconLocationSet(ils);
            _dataAcqTab.getIconComboPanel().setIconLocationSet(ils);
        }
        if (!getCurrentProject().isNoProject())
        {
            // A new listener is added on each call, and it keeps the internet map menus in step as
            // layers are added or removed.
            getCurrentProject().addProjectMapListener(new ProjectMapListener() {
                public void mapRemoved(Project project, MapObject map)
                {
                    checkInternetMap(map, true);
                }

                public void mapAdded(Project project, MapObject map)
                {
                    checkInternetMap(map, false);
                }
            });
        }
    }

    /**
     * Checks the menu item for the first OsmMapObject in the project, if any. With none, it clicks
     * the remove item, which runs the remove action.
     */
    private void checkOSMMapMenu() {
        // If an OSM map is loaded then the menu for that item needs to be checked.
        JMenuItem menu = null;
        List<MapObject> maps = Project.getCurrentProject().getMaps();
        boolean ifFoundMap = false;
        for (int i=0; i<maps.size(); i++) {
            if (maps.get(i) instanceof OsmMapObject) {
                checkInternetMap(maps.get(i), false);
                ifFoundMap = true;
                break;
            }
        }

        if (!ifFoundMap) {
            // If no map is loaded but the menu shows even one being checked then we should uncheck it.
            menu = findMenuForAction(_removeInternetMapAction);
            if (menu != null)
            {
                menu.doClick(0);
            }
        }
    }

    /**
     * Shows the current project's zone ID in the watershed menu text, for example "Watershed
     * (America/Denver)".
     */
    private void setWatershedTimeZoneDetail()
    {
        if (getCurrentProject() != null)
        {
            TimeZone tz = getCurrentProject().getTimeZone();
            JMenuItem menu = findMenuForAction(_watershedTimeZoneAction);
            menu.setText("Watershed (" + tz.getID() + ")");
        }
    }

    /**
     * Shows the JVM default zone ID in the local menu text, for example "Local (Europe/Paris)".
     */
    private void setLocalTimeZoneDetail()
    {
        JMenuItem menu = findMenuForAction(_localTimeZoneAction);
        if (menu != null)
        {
            menu.setText("Local (" + TimeZone.getDefault().getID() + ")");
        }
    }

    /** Makes the zone the display time zone and shows the tabs' times in it. */
    private void setDisplayTimeZone(TimeZone tz)
    {
        // The display service is set first, then the forecast and data visualization tabs; the
        // data acquisition tab is not given the zone.
        ServiceLookup.getTimeZoneDisplayService().setTimeZone(tz);
        _forecastTab.setTimeZone(tz);
        _dataVisTab.setTimeZone(tz);
    }

    /**
     * Every time zone action updates these together: the display service and the Forecast and
     * Data Vis tabs (setDisplayTimeZone), the project preference and the static _timeZone code.
     * Keep them in step if any of them changes.
     */
    public void localTimeZoneAction()
    {
        // Uses the JVM default zone as it is when called, so a later change to the default is not
        // picked up until the action runs again.
        setDisplayTimeZone(TimeZone.getDefault());
        getPreferences().getProjectPreferenceNode().put("TimeZoneDisplay", LOCAL_TIME_ZONE_STR);
        _timeZone = LOCAL_TIME_ZONE;
    }

    public void utcTimeZoneAction()
    {
        // TimeZone.getTimeZone("UTC") gives the zero-offset zone with ID "UTC".
        TimeZone tz = TimeZone.getTimeZone("UTC");
        setDisplayTimeZone(tz);
        getPreferences().getProjectPreferenceNode().put("TimeZoneDisplay", UTC_TIME_ZONE_STR);
        _timeZone = UTC_TIME_ZONE;
    }

    /**
     * The current project is cast to Watershed. With no project or the no-project placeholder it
     * returns with nothing changed.
     */
    public void watershedTimeZoneAction()
    {
        Watershed wtrshd = (Watershed) getCurrentProject();
        if (wtrshd == null || wtrshd.isNoProject())
        {
            return;
        }
        TimeZone tz = wtrshd.getTimeZone();
        setDisplayTimeZone(tz);
        getPreferences().getProjectPreferenceNode().put("TimeZoneDisplay", WATERSHED_TIME_ZONE_STR);
        _timeZone = WATERSHED_TIME_ZONE;
    }

    /**
     * Opens a time zone dialog. Saving makes the panel's zone the custom display zone, storing
     * "Custom" and the zone ID in the project preferences and showing the ID in the menu text.
     * Cancelling applies again the zone named by the stored "TimeZoneDisplay" value.
     */
    public void customTimeZoneAction()
    {
        hec.gui.PanelEditor pe = new hec.gui.PanelEditor(this, false) {
            @Override
            public void cancelButtonAction() {
                super.cancelButtonAction();

                // On cancel, the zone stored before the dialog opened is applied again. If that
                // zone was Custom, the stored custom zone is applied.
                String timeZoneProperty = getPreferences().getProjectPreferenceNode().get("TimeZoneDisplay", LOCAL_TIME_ZONE_STR);
                if (LOCAL_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
                {
                    localTimeZoneAction();
                }
                else if (WATERSHED_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
                {
                    watershedTimeZoneAction();
                }
                else if (CUSTOM_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
                {
                    TimeZone tz = TimeZone.getTimeZone(getPreferences().getProjectPreferenceNode().get("CustomTimeZoneType", LOCAL_TIME_ZONE_STR));
                    setDisplayTimeZone(tz);
                    // Restores the stored custom zone without rewriting the preferences, which
                    // already name it.
                    RtsFrame._timeZone = CUSTOM_TIME_ZONE;
                }
                else if (UTC_TIME_ZONE_STR.equalsIgnoreCase(timeZoneProperty))
                {
                    utcTimeZoneAction();
                }
            }
            
        };
        ProjectTimeZonePanel tzp = new ProjectTimeZonePanel()
        {
            public boolean savePanel(NamedType dobj)
            {
                // The no-argument savePanel runs first; the zone is then read back from the
                // display service, so the dialog depends on that call having stored the chosen
                // zone there.
                super.savePanel();
                RtsFrame._timeZone = CUSTOM_TIME_ZONE;
                JMenuItem menu = findMenuForAction(_customTimeZoneAction);
                TimeZone tz =   ServiceLookup.getTimeZoneDisplayService().getTimeZone();
                setDisplayTimeZone(tz);
                getPreferences().getProjectPreferenceNode().put("TimeZoneDisplay", CUSTOM_TIME_ZONE_STR);
                // For example, choosing Asia/Tokyo stores "Custom" and "Asia/Tokyo", and the menu
                // shows "Custom (Asia/Tokyo)".
                getPreferences().getProjectPreferenceNode().put("CustomTimeZoneType", tz.getID());
                menu.setText(CUSTOM_TIME_ZONE_STR + " (" + tz.getID() + ")");
                return true;
            }
        };
        pe.setLocationRelativeTo(getMapPanel());
        pe.setTitle("Select a Time Zone");
        pe.addPanel(tzp);
        // The panel is filled with no data object before the dialog is packed and shown.
        pe.fillForm(null);
        pe.pack();
        pe.setVisible(true);
    }

    /**
     * Set the projection to the web projection.
     * Use setCursor() to ensure user knows that the action has been received.
     */
    public void webProjectionAction()
    {
        // The finally block puts the default cursor back even if a repaint throws.
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            getPreferences().getProjectPreferenceNode().put("ProjectionDisplay", WEB_PROJECTION_STR);

            // This is the shared display coordinate system; if the static parse failed, the value
            // passed here is null.
            DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(WEB_PROJECTION_CRS);

            java.util.List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();

            for (MapSchematic mapSchematic : mapSchematicList) {
                // Each map's extents are recomputed in the new system before it is painted again.
                mapSchematic.getMapPanel().updateExtents();
                mapSchematic.getMapPanel().paintMap();
            }
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Set the projection to the watershed projection.
     */
    public void watershedProjectionAction()
    {
        // The preference is written first; then the display system takes the current project's
        // coordinate system, which may be null.
        getPreferences().getProjectPreferenceNode().put("ProjectionDisplay", WATERSHED_PROJECTION_STR);
           DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(
                   getCurrentProject().getCoordinateReferenceSystem());
            

        // The same refresh as in webProjectionAction, but without the wait cursor.
        java.util.List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
        for (MapSchematic mapSchematic : mapSchematicList) {
            mapSchematic.getMapPanel().updateExtents();
            mapSchematic.getMapPanel().paintMap();
        }
    }

    /**
     * Finds the first submenu of the File menu whose component name, not its text, is "import" in
     * any case; null when the File menu or that submenu is missing. The three methods below search
     * the Tools, Models and Forecast menus the same way.
     */
    public JMenu getFileImportMenu()
    {
        JMenu fileMenu = getTopMenu("File");
        if (fileMenu == null)
        {
            return null;
        }
        int cnt = fileMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++)
        {
            Component c = fileMenu.getMenuComponent(i);
            if (c instanceof JMenu)
            {
                JMenu submenu = (JMenu) c;
                if ("import".equalsIgnoreCase(submenu.getName()))
                {
                    return submenu;
                }
            }
        }
        return null;
    }

    public JMenu getToolsLogsMenu()
    {
        JMenu fileMenu = getTopMenu("Tools");
        if (fileMenu == null)
        {
            return null;
        }
        int cnt = fileMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++)
        {
            Component c = fileMenu.getMenuComponent(i);
            if (c instanceof JMenu)
            {
                JMenu submenu = (JMenu) c;
                if ("logs".equalsIgnoreCase(submenu.getName()))
                {
                    return submenu;
                }
            }
        }
        return null;
    }

    public JMenu getModelImportMenu()
    {
        JMenu fileMenu = getTopMenu("Models");
        if (fileMenu == null)
        {
            return null;
        }
        int cnt = fileMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++)
        {
            Component c = fileMenu.getMenuComponent(i);
            if (c instanceof JMenu)
            {
                JMenu submenu = (JMenu) c;
                if ("import".equalsIgnoreCase(submenu.getName()))
                {
                    return submenu;
                }
            }
        }
        return null;
    }

    public JMenu getForecastReopenMenu()
    {
        JMenu fileMenu = getTopMenu("Forecast");
        if (fileMenu == null)
        {
            return null;
        }
        int cnt = fileMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++)
        {
            Component c = fileMenu.getMenuComponent(i);
            if (c instanceof JMenu)
            {
                JMenu submenu = (JMenu) c;
                if ("reopen".equalsIgnoreCase(submenu.getName()))
                {
                    return submenu;
                }
            }
        }
        return null;
    }

    /**
     * Shows the forecast tab with a map, then asks the forecast tab for its forecast.
     */
    public void forecastModuleAction()
    {
        moduleAction(_forecastTab);
        _forecastTab.getForecast();
    }

    public void dataAcqModuleAction()
    {
        moduleAction(_dataAcqTab);
    }

    public void dataVisModuleAction()
    {
        moduleAction(_dataVisTab);
    }

    public void setupModuleAction()
    {
        moduleAction(((RtsTab) getProjectTab()));
    }

    /**
     * Uses isInstance, so a tab of a subclass of cls also counts.
     */
    public boolean hasTabOfClass(Class cls)
    {
        int count = getTabbedPane().getTabCount();
        for (int i = 0; i < count; i++)
        {
            if (cls.isInstance(getTabbedPane().getComponentAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the tab back at index 0 with no icon if it is missing, then selects it. It returns an
     * already selected map of the tab's type, otherwise the first such map that accepts selection,
     * and otherwise a new map. A vetoed selection is printed and the next map is tried.
     */
    protected MapSchematic moduleAction(RtsTab tab)
    {
        int tabCount = getTabbedPane().getTabCount();
        if (!hasTabOfClass(tab.getClass()))
        {
            getTabbedPane().insertTab(tab.getTabTitle(), null, (Component) tab, null, 0);
        }
        getTabbedPane().setSelectedComponent((Component) tab);

        List<MapSchematic> maps = getMapSchematicsForTab(tab);
        if (maps != null)
        {
            for (int i = 0; i < maps.size(); i++)
            {
                if (maps.get(i).isSelected())
                {
                    // we have a map
                    return maps.get(i);
                }
            }

            for (int i = 0; i < maps.size(); i++)
            {
                try
                {
                    maps.get(i).setSelected(true);
                    return maps.get(i);
                }
                catch (java.beans.PropertyVetoException e)
                {
                    System.out.println("moduleAction:" + e);
                }
            }
        }

        // Reached when no map of this type exists or every one refused selection.
        MapSchematic map = createMapSchematic(tab.getTabTitle(), true);
        return (map);
    }

    /**
     * Creates a map for the given tab title; with a null title, the selected tab's title is used.
     * The data tabs need an exact title match. The forecast and watershed titles match by prefix,
     * so a modified title with "*" added still matches. Any other title goes to the active tab. A
     * watershed map is returned at once, without being maximized.
     */
    protected MapSchematic createNewMapSchematic(String title)
    {
        String daTitle = RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();
        String dvTitle = RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
        String forecastTitle = RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
        String watershedTitle = RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
        List<MapSchematic> maps = getMapSchematicList();

        MapSchematic map;
        if (title == null)
        {
            int idx = getTabbedPane().getSelectedIndex();
            title = getTabbedPane().getTitleAt(idx);
        }

        if (title.equals(daTitle))
        {
            map = _dataAcqTab.createNewMapSchematic(title);
        }
        else if (title.equals(dvTitle))
        {
            map = _dataVisTab.createNewMapSchematic(title);
        }
        else if (title.startsWith(forecastTitle))
        {
            map = _forecastTab.createNewMapSchematic(title);
        }
        else if (title.startsWith(watershedTitle))
        {
            final MapSchematic map1 = new RtsMapSchematic(title, RtsTabType.WATERSHED);
            Project proj = getCurrentProject();

            if (proj instanceof Watershed)
            {
                Watershed watershed = (Watershed) proj;
                // The watershed map gets the study's configuration map manager, added on the event
                // thread after the map is returned.
                final ManagerProxy configMgrProxy = watershed.getManagerProxy("Study", ConfigurationMapManager.class);

                if (configMgrProxy != null)
                {
                    final ConfigurationMapManager configMgr = (ConfigurationMapManager) configMgrProxy.loadManager();
                    if (configMgr != null)
                    {
                        EventQueue.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                map1.addManagerMap(configMgr);
                            }
                        });
                    }
                }
            }
            return map1;
        }
        else
        {
            // Assumes the active tab is an RtsTab; its own title is used for the new map.
            RtsTab tab = (RtsTab) getActiveTab();
            map = tab.createNewMapSchematic(tab.getTabTitle());
        }

        // Uses the list read before creation. If the first existing map is maximized, a new
        // RtsMapSchematic is also set to max on the event thread.
        if (map != null && maps.size() > 0 && maps.get(0).isMaximum())
        {
            if (map instanceof RtsMapSchematic)
            {
                final RtsMapSchematic fMap = (RtsMapSchematic) map;
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fMap.setMax(true);
                    }
                });
            }
        }
        final MapSchematic fMap = map;
        // maximize the new map
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Every new map except a watershed map is maximized on the event thread; a
                    // veto is only printed.
                    fMap.setMaximum(true);
                }
                catch(PropertyVetoException e)
                {
                    System.out.println("run:setMaximum failed " + e);
                }
            }
        }); // end invoke later

        return (map);
    }


    /**
     * Close all windows in the desktop. Used to clean up before
     * exiting or closing the project.
     */
    @Override
    public void closeAllWindows()
    {
        // remove the forecast's shared temp folder
        clearForecastSharedTempFolder();
        // The temp folder is cleared before the base frame closes the windows.
        super.closeAllWindows();
    }

    private void clearForecastSharedTempFolder()
    {
        // Goes through getForecastTab, so the forecast of a popped-out forecast window can be
        // found too.
        ForecastTab forecastTab = getForecastTab();
        if (forecastTab != null)
        {
            Forecast forecast = forecastTab.getForecast();
            if (forecast != null)
            {
                forecast.clearSharedTempFolder();
            }
        }
    }

    public DataAcqTab getDataAcqTab()
    {
        return _dataAcqTab;
    }

    public DataVisTab getDataVisTab()
    {
        return _dataVisTab;
    }

    /**
     * Returns the docked forecast tab while it has a parent. Otherwise it returns the accessory
     * panel of the first active pop-out window whose map is of forecast type. With no such window
     * it still returns the undocked field.
     */
    @Scriptable
    public ForecastTab getForecastTab()
    {
        if (_forecastTab.getParent() != null)
        {
            return _forecastTab;
        }
        Vector<RmaJFrame> frames = MapWindowImpl.getOpenWindows();
        for (int i = 0; i < frames.size(); i++)
        {
            if (frames.get(i) instanceof RtsMapWindowImpl)
            {
                RtsMapWindowImpl rtsMap = (RtsMapWindowImpl) frames.get(i);
                if (rtsMap.isActive() && ((RtsMapSchematic) rtsMap.getMapSchematic()).getMapType() == RtsTabType.FORECAST)
                {
                    return (ForecastTab) rtsMap.getAccessoryPanel();
                }
            }
        }
        return _forecastTab;
    }

    public ProjectTab getWatershedTab()
    {
        return getProjectTab();
    }

    public AnimationDialogAction getAnimationDialogAction()
    {
        return _animationDialogAction;
    }

    public GridDataMenuActionListener getGridDataMenuActionListener()
    {
        return _gridDataMenuActionListener;
    }


    @Override
    protected boolean askSaveProjectAndManagers(Project project)
    {
        // An unsaved forecast is offered for saving first. A false answer from that prompt stops
        // the close before the project prompt appears.
        if (_forecastTab.isModified())
        {
            if (!_forecastTab.askSaveForecast(project))
            {
                return false; // forecast not saved, user wants to continue editing
            }
        }
        if (!super.askSaveProjectAndManagers(project))
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean saveProjectAction()
    {
        Project project = getCurrentProject();
        // With no project or the placeholder project there is nothing to save, and true is
        // returned.
        if (project == null || project == Project.getNoProject())
        {
            return true;
        }
        // Each tab writes its own data before the base frame saves the project.
        _forecastTab.watershedSaving();
        _dataVisTab.watershedSaving();
        _dataAcqTab.watershedSaving();
        _setupTab.watershedSaving();
        return super.saveProjectAction();
    }
    
    
    public void saveProjectAsAction() {
    	SaveWatershedAsAction action = new SaveWatershedAsAction();
    	try {
    		// Exceptions are logged at INFO and not passed on; the caller gets no result either
    		// way.
    		action.saveWatershedAsAction();
    	} catch (Exception e) {
    		LOGGER.info("Exception during save watershed as"+e);
    	}
    }

    /**
     * Adds "*" to the tab title when modified and restores the plain title otherwise; for example
     * "Forecast" becomes "Forecast*". A null tab, or one not currently in the pane, changes
     * nothing.
     */
    public void setTabModified(RtsTab tab, boolean modified)
    {
        if (tab == null)
        {
            return;
        }
        JTabbedPane tabbedPane = getTabbedPane();
        if (hasTabOfClass(tab.getClass()))
        {
            int idx = tabbedPane.indexOfComponent((Component) tab);
            if (idx == -1)
            {
                return;
            }
            if (modified)
            {
                tabbedPane.setTitleAt(idx, tab.getTabTitle() + "*");
            }
            else
            {
                tabbedPane.setTitleAt(idx, tab.getTabTitle());
            }
        }
    }

    @Override
    public void saveState(Element root)
    {
        // The base state is written first, then the data visualization, data acquisition and
        // forecast tab states into the same root element.
        super.saveState(root);
        _dataVisTab.saveState(root);
        _dataAcqTab.saveState(root);
        _forecastTab.saveState(root);
    }

    @Override
    public void loadState(Document doc)
    {
        // the tabs load their state before super.loadState()
        _dataVisTab.loadState(doc);
        _dataAcqTab.loadState(doc);
        _forecastTab.loadState(doc);
        super.loadState(doc);
    }

    /**
     * Update the active nodes for the supplied frame
     *
     * @param frame
     */
    @Override
    public void updateActiveNodes(Object frame)
    {
        // Only the forecast tab is told, for any RtsMapSchematic, whatever its map type.
        super.updateActiveNodes(frame);
        if (frame instanceof RtsMapSchematic)
        {
            RtsMapSchematic rtsMap = (RtsMapSchematic) frame;
            _forecastTab.updateActiveNodes(rtsMap);
        }
    }

    /**
     * ForecastRun is the computable type this frame reports.
     */
    protected Class getComputableClass()
    {
        return ForecastRun.class;
    }

    /**
     * Ensures that all maps in the RtsFrame get an Icon Location Set.
     *
     * @param mapSchematic
     */
    @Override
    protected void addDefaultManagers(MapSchematic mapSchematic)
    {
        super.addDefaultManagers(mapSchematic);

        List<IconLocationSet> ilsList = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
        if (!ilsList.isEmpty())
        {
            IconLocationSet ils = ilsList.get(0);
            // The mode is read from the global lookup and applied to the new icon glyph only when
            // the set was added to the map.
            Mode mode = GlobalContext.getDefault().getLookup().lookup(Mode.class);
            boolean addManagerMap = mapSchematic.addManagerMap(ils);
            if (addManagerMap)
            {
                IconGlyph iconGlyph = (IconGlyph) mapSchematic.getMapPanel().findGlyphForMapObject(ils);
                if (iconGlyph != null)
                {
                    iconGlyph.setMode(mode);
                }
                // there can and should only be one icon location set in the tool
            }
            // A refused add is logged at SEVERE; the map is left without the icon location set.
            if (!addManagerMap)
            {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to put Icon Location Set in the Map");
            }
        }
        else
        {
            Project currentProject = Project.getCurrentProject();
            // The missing-set warning is logged only for a real project, not for the placeholder.
            if (!currentProject.isNoProject()) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, "No Icon Location Sets to load in the Map");
            }
        }
    }

    @Override
    protected void addOptionsPageFactories()
    {
        super.addOptionsPageFactories();
        // The email page is added only when the "RTS.HasEmailOptionsTab" system property is
        // "true"; the other pages are always added.
        if (Boolean.getBoolean("RTS.HasEmailOptionsTab"))
        {
            OptionsPageFactory.addPropertyPageFactory(new EmailConfigPageFactory());
        }
        OptionsPageFactory.addPropertyPageFactory(new ForecastOptionsPageFactory());
        OptionsPageFactory.addPropertyPageFactory(new DebugPageFactory());
        OptionsPageFactory.addPropertyPageFactory(new CwmsHomePageFactory());

        OptionsPageFactory.addPropertyPageFactory(new ProjectLocationsPageFactory());
    }

    /**
     * getList of MapSchematics for an RtsTab
     */
    public List<MapSchematic> getMapSchematicsForTab(RtsTab tab)
    {
        List<MapSchematic> mapsForTab = new ArrayList<MapSchematic>();
        if (tab == null)
        {
            return mapsForTab;
        }
        List<MapSchematic> maps = getMapSchematicList();
        for (int i = 0; i < maps.size(); i++)
        {
            MapSchematic map = maps.get(i);
            if (!(map instanceof RtsMapSchematic))
            {
                continue;
            }
            RtsMapSchematic rtsMap = (RtsMapSchematic) map;
            if (tab.getMapType() == rtsMap.getMapType())
            {
                mapsForTab.add(rtsMap);
            }
        }
        return mapsForTab;
    }

    @Override
    public void computeManagerAction()
    {
        // With no open forecast it returns before building the dialog.
        final Forecast forecast = getForecastTab().getForecast();
        if (forecast == null)
        {
            return;
        }

        RtsComputeSelectorDialog dlg = new RtsComputeSelectorDialog((Window) RmaJFrame.getTopWindow(), ForecastRun.class)
        {
            // Rebuilds the tree from the current forecast's runs and ignores simClass. Each
            // Computable run is enabled according to isComputable, and enabled runs are
            // preselected when they need computing.
            protected void fillForm(Class simClass)
            {
                _root.removeAllChildren();
                List<ForecastRun> runs = forecast.getForecastRuns();
                RmaListModel rm = new RmaListModel(true);
                for (int i = 0; i < runs.size(); i++)
                {
                    Object obj = runs.get(i);
                    if (obj instanceof Computable)
                    {
                        Computable simulation = (Computable) obj;
                        DefaultCheckBoxNode item = createTreeItem(simulation);
                        item.setEnabled(simulation.isComputable());
                        if (item.isEnabled())
                        {
                            item.setSelected(simulation.needToCompute());
                        }
                        _root.add(item);
                    }
                }
                _treeModel.nodeStructureChanged(_root);
                expandAll();
                pack();
            }
        };
    }

    public DateSliderDialogAction getDateSliderDialogAction()
    {
        return _animateAction;
    }

    //=======================================
    // readdTab
    //=======================================
    public void readdTab(final RtsTab tab)
    {
        if (!hasTabOfClass(tab.getClass()))
        {
            final JTabbedPane tabbedPane = getTabbedPane();
            int cnt = tabbedPane.getTabCount();

            //Determine where the tab goes
            RtsTabType type = tab.getMapType();
            for (int i = 0; i < cnt; i++)
            {
                RtsTab tabInTabbedPane = (RtsTab) tabbedPane.getComponentAt(i);
                if (tabInTabbedPane.getMapType().getTabOrdinal()
                        > type.getTabOrdinal())
                {
                    tabbedPane.insertTab(tab.getTabTitle(), tab.getTabIcon(), (java.awt.
                            Component) tab, null, i);
                    // The insert path returns without selecting the tab; only the append path
                    // selects it.
                    return;
                }
            }
            tabbedPane.addTab(tab.getTabTitle(), tab.getTabIcon(), (java.awt.Component) tab, null);
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    tabbedPane.setSelectedComponent((javax.swing.JComponent) tab);
                }
            });
        }
    }

    @Override
    protected BrowserDesktop createDesktop()
    {
        BrowserDesktop desktop = super.createDesktop();
        // Double-clicking the desktop does not create a map; maps come from tab selection and
        // moduleAction.
        desktop.setCreateMapOnDoubleClick(false);
        return desktop;
    }

    /**
     * Opens the Open Project Dialog and attempts to open the project.
     */
    public void openProjectAction()
    {
        // The dialog starts with the current project's name, when a real project is open, and the
        // last chosen location.
        OpenProjectDialog dlg = new OpenProjectDialog(this);
        if (Project.getCurrentProject() != null && !Project.getCurrentProject().isNoProject())
            dlg.setCurrentProject(Project.getCurrentProject().getName());

        dlg.setSelectedProjectLocation(getWatershedLocation());

        dlg.setVisible(true);
        if (dlg.isCanceled())
        {
            return;
        }
        Identifier selProjId = dlg.getSelectedProject();
        String prjPath = selProjId.getPath();
        // The location is stored only after projectOpen returns, so the base directory changes
        // after the open.
        projectOpen(prjPath);

        ProjectLocation pl = dlg.getSelectedProjectLocation();
        setWatershedLocation(pl);
    }

    //=======================================
    // setWatershedLocation
    //=======================================  
    public void setWatershedLocation(ProjectLocation pl)
    {
        // A null location also clears the ProjectLocations base directory.
        _watershedLocation = pl;
        if (_watershedLocation != null)
        {
            ProjectLocations.setBaseDirectory(pl.getDirectory());
        }
        else
        {
            ProjectLocations.setBaseDirectory(null);
        }
    }


    /**
     * getWatershedLocation
     */
    public ProjectLocation getWatershedLocation()
    {
        return _watershedLocation;
    }

    //========================================
    // getMapPanelsForTab
    //========================================
    /**
     * Returns the map panels for this tab, including the map panels of
     * pop out map windows of the same map type.
     */
    public List<MapPanel> getMapPanelsForTab(RtsTab tab)
    {
        // Docked maps of the tab's type come first, then pop-out map windows of the same type.
        List<MapPanel> mapPanels = new ArrayList<MapPanel>();
        List<MapSchematic> mapSchematics = getMapSchematicsForTab(tab);

        for (int i = 0; i < mapSchematics.size(); i++)
        {
            mapPanels.add((mapSchematics.get(i)).getMapPanel());
        }
        Vector<RmaJFrame> frames = RmaJFrame.getOpenWindows();
        for (int i = 0; i < frames.size(); i++)
        {
            if (frames.get(i) instanceof RtsMapWindowImpl)
            {
                RtsMapWindowImpl mapWindow = (RtsMapWindowImpl) frames.get(i);
                if (mapWindow.getMapType() == tab.getMapType())
                {
                    mapPanels.add(mapWindow.getMapPanel());
                }
            }
        }

        return mapPanels;
    }

    /**
     * Returns the computation point layer submenu.
     * @return
     */
    public JMenu getCompPtLayerMenu() {
    	return getSystemSubmenu("computationPointLayer");
    }
    /**
     * Every item listed for the key in the project tab menu map gets the given visibility; an
     * unknown key changes nothing.
     */
    protected void setMenusVisible(String key, boolean visible)
    {
        List<JMenuItem> menus = getProjectTabMenus().get(key);
        if (menus != null)
        {
            boolean advanced = RtsOptions.isAdvanced();

            for (int i = 0; i < menus.size(); i++)
            {
                JMenuItem menu = menus.get(i);
                Action action = menu.getAction();
                if (visible && action instanceof RtsBrowserAction)
                {
                    RtsBrowserAction rba = (RtsBrowserAction) action;
                    if (advanced && rba.isAdvanced())
                    {
                        menu.setVisible(visible);
                    }
                    else
                    {
                        menu.setVisible(visible);
                    }
                }
                else
                {
                    menu.setVisible(visible);
                }
            }
        }
    }

    /**
     * Display the properties associated with current project in the
     * Rts specific Properties Dialog.
     */
    public void projectPropertiesAction()
    {
        // The dialog is built only when the top window is a JFrame.
        Project project = getCurrentProject();
        Window w = getTopWindow();
        if (w instanceof JFrame)
        {
            new RtsProjectPropertiesDialog((JFrame) w, project);
        }
    }

    /**
     * open the script editor. For this Frame we have a custom action that
     * returns the dialog.
     */
    public void scriptEditorAction()
    {
        // The editor is built once and reused, so its state survives between openings.
        if (_scriptEditor == null)
        {
            _scriptEditor = new RtsScriptEditor(this);
        }
        _scriptEditor.setVisible(true);
    }

    public void scriptsWindowAction()
    {
        // The scripts window is also built once and reused.
        if (_scriptWindow == null)
        {
            _scriptWindow = new RtsScriptsWindow();
        }
        _scriptWindow.setVisible(true);
    }

    /**
     * Returns a new array in fixed order: data acquisition, data visualization, forecast, setup.
     */
    public RtsTab[] getModules()
    {
        RtsTab[] tabs = new RtsTab[4];
        tabs[0] = _dataAcqTab;
        tabs[1] = _dataVisTab;
        tabs[2] = _forecastTab;
        tabs[3] = _setupTab;
        return tabs;
    }

    /**
     * pick the scripting xml file that we need for this frame.
     *
     * @return
     */
    public String getScriptEditorXmlFile()
    {
        return SCRIPT_EDITOR_XML_FILE;
    }

    /**
     * get the current mode. Generally this is the selected tab or it could be
     * the mode for the forecast pop out window
     *
     * @return
     */
    @Scriptable
    public AbstractRtsTab getCurrentMode()
    {
        // Returns null when the active tab is not an AbstractRtsTab.
        JComponent activeTab = getActiveTab();
        if (activeTab instanceof AbstractRtsTab)
        {
            return (AbstractRtsTab) activeTab;
        }
        return null;
    }

    /**
     * instead of passing a string we pass the map type enum and return the
     * RtsTab that will be populated with this value.
     *
     * @param mapType
     * @return
     */
    public RtsTab getModuleFor(RtsTabType mapType)
    {
        // Returns the first module with the given map type, or null when none has it.
        RtsTab[] tabs = getModules();
        for (int i = 0; i < tabs.length; i++)
        {
            if (tabs[i].getMapType() == mapType)
            {
                return tabs[i];
            }
        }
        return null;
    }

    // the restore layout menu is disabled
    @Scriptable
    @Override
    public JMenu getRestoreLayoutMenu()
    {
        // Disabled on every call, so any caller gets the menu in the disabled state.
        JMenu restoreLayoutMenu = super.getRestoreLayoutMenu();
        restoreLayoutMenu.setEnabled(false);
        return restoreLayoutMenu;
    }

    /**
     * returns the active tab as an RtsTab
     */
    public RtsTab getSelectedTab()
    {
        // Assumes the active tab is an RtsTab; no type check is made.
        JComponent tab = getActiveTab();
        return (RtsTab) tab;
    }

    /**
     * The fileName argument is replaced: when the forecast tab is selected, the open forecast's
     * DSS file is passed on; otherwise null is passed.
     */
    @Override
    public void dssvueAction(String fileName)
    {
        // determine if we are at the forecast tab or not
        String dssFile = null;
        if (getTabbedPane().getSelectedComponent() == getForecastTab())
        {
            Forecast f = getForecastTab().getForecast();
            if (f != null)
            {
                dssFile = f.getForecastDSSFilename();
            }
        }
        super.dssvueAction(dssFile);
    }

    public MapSchematic[] displaySelectMapDialog()
    {
        // The dialog offers maps of the selected tab's type. Cancelling returns null, and choosing
        // a new map returns a one-element array built with the selected tab's title.
        RtsTabType mapType = getSelectedTab().getMapType();
        RtsSelectMapDialog dialog = new RtsSelectMapDialog(this, mapType);
        dialog.fillForm();
        if (dialog.isCanceled())
        {
            return null;
        }

        MapSchematic[] mapFrames = null;
        if (dialog.isNewMapSelected())
        {
            mapFrames = new MapSchematic[1];
            mapFrames[0] = createMapSchematic(null);
        }
        else
        {
            mapFrames = dialog.getSelectedMapSchematic();
        }
        return mapFrames;
    }

    @Override
    public MapApplicationModule getCurrentModule() {
    	MapApplicationModule currentModule = super.getCurrentModule();
    	return currentModule;
    }

    /**
     * Show the Users Manual
     */
    protected void usersManualAction()
    {
        try
        {
            // The directory and wildcard pattern come from resource strings. File.listFiles gives
            // no order, so with several matches any one of them may be opened. With no match, the
            // message shows the full pattern path.
            File dir = new File(RtsI18n.getI18n("Rts.UsersManualDirectory").getText());
            FileFilter fileFilter = new WildcardFileFilter(RtsI18n.getI18n("Rts.UsersManualFileFilter").getText());
            File[] files = dir.listFiles(fileFilter);
            if (files != null && files.length > 0)
            {
                Desktop.getDesktop().open(files[0]);
            }
            else
            {
                String title = RtsI18n.getI18n("OpenUsersMannualDlg.Msg.NoHelpFileExists.Title").getText();
                String msg = RtsI18n.getI18n("OpenUsersMannualDlg.Msg.NoHelpFileExists").getText();
                msg += dir.getAbsolutePath() + File.separator + RtsI18n.getI18n("Rts.UsersManualFileFilter").getText();
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE );
            }
        }
        catch(Exception e)
        {
            // Any failure, including a missing desktop handler, is logged at WARNING and not shown
            // to the user.
            LOGGER.log(Level.WARNING, "usersManualAction:Error running command", e);
        }
    }

    @Override
    protected RenameDlg buildRenameManagerDialog(Manager mgr, String mgrType)
    {
        RenameDlg renameDlg = super.buildRenameManagerDialog(mgr, mgrType);
        // Ensemble forecast run names are shown in italics in the rename dialog.
        if (mgr instanceof EnsembleForecastRun)
        {
            RmaJTextField nameField = renameDlg.getNameField();
            Font font = nameField.getFont();
            font = font.deriveFont(Font.ITALIC);
            nameField.setFont(font);
        }
        return renameDlg;
    }

    @Override
    protected SaveAsDialog createSaveAsDialog(Frame frame, Manager mgr, String mgrType)
    {
        SaveAsDialog saveAsDialog = super.createSaveAsDialog(frame, mgr, mgrType);
        // In the save-as dialog, both the new and old name fields of an ensemble run get the same
        // italic font.
        if (mgr instanceof EnsembleForecastRun)
        {
            RmaJTextField nameField = saveAsDialog.getNameField();
            Font font = nameField.getFont();
            font = font.deriveFont(Font.ITALIC);
            nameField.setFont(font);
            nameField = saveAsDialog.getOldNameField();
            nameField.setFont(font);
        }
        saveAsDialog.getNameField();
        
        return saveAsDialog;
    }

    /**
     * Answers true whenever the base frame asks whether this frame uses project locking.
     */
    protected boolean useProjectLock()
    {
        return true;
    }






}
