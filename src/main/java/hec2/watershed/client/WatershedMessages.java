/*
 * Turns fixed message keys into display text taken from a single ResourceBundle that is loaded
 * once, when the class is initialized. Callers pass one of the public key constants to getString.
 * getString looks the key up in the bundle and, when the bundle has no entry for it, returns the
 * key wrapped in exclamation marks instead of failing. All state is static and the private
 * constructor blocks instances, so the class is used only through its static members.
 */
package hec2.watershed.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation for class that returns Watershed Messages
 *
 */
public class WatershedMessages
{
    
    /**
     * Base name passed to ResourceBundle.getBundle. It is resolved on the class path like a class
     * name, so a properties file or bundle class with this base name must exist in the
     * hec2/watershed/client package.
     */
    private static final String BUNDLE_NAME = "hec2.watershed.client.Watershed";
    /**
     * Loaded during static initialization for the default locale at that moment. If the bundle
     * cannot be found, getBundle throws MissingResourceException, the class fails to initialize,
     * and every later use of WatershedMessages fails too. A locale change after loading is not
     * picked up.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Each constant is a lookup key, not display text. Its value must match a key in the bundle
     * exactly, including case, or getString returns the marked fallback.
     */
    public static final String IMPORT_IMPACT_AREAS_CHOOSE_SHAPEFILE = "Watershed.Import.ImpactAreas.ChooseShapefile";
    public static final String IMPORT_IMPACT_AREAS_NODE = "Watershed.Import.ImpactAreas.TreeNode";
    public static final String IMPORT_IMPACT_AREAS = "Watershed.Import.ImpactAreas";
    public static final String IMPORT_IMPACT_AREAS_ERROR_NO_SHAPEFILE = "Watershed.Import.ImpactAreas.Error.NoShapeFile";
    public static final String IMPORT_IMPACT_AREAS_ERROR_NO_STREAMALIGNMENT = "Watershed.Import.ImpactAreas.Error.NoStreamAlignmentGlyph";
    public static final String IMPORT_IMPACT_AREAS_ERROR_NO_IMPACTAREA_GLYPH = "Watershed.Import.ImpactAreas.Error.NoImpactAreaGlyph";
    public static final String IMPORT_IMPACT_AREAS_TITLE = "Watershed.Import.ImpactAreas.Title";

    public static final String EXPORT_IMPACT_AREAS = "Watershed.Export.ImpactAreas";

    public static final String STUDY_MANAGER_NAME = "Watershed.StudyManager.Name";
    public static final String CHANNEL_MOD_MANAGER_NAME = "Watershed.ChannelModManager.Name";
    public static final String COMP_PT_MANAGER_NAME = "Watershed.CompPtManager.Name";
    public static final String COMP_PT_LAYER_MANAGER_NAME = "Watershed.CompPtLayerManager.Name";
    public static final String COMP_PT_LAYER_DEFAULT_NAME = "Watershed.CompPtLayerDefault.Name";
    public static final String CONDITION_MANAGER_NAME = "Watershed.ConditionManager.Name";
    public static final String DIVERSION_MANAGER_NAME = "Watershed.DiversionManager.Name";
    public static final String IMPACT_AREA_MANAGER_NAME = "Watershed.ImpactAreaManager.Name";
    public static final String LEVEE_MANAGER_NAME = "Watershed.LeveeManager.Name";
    public static final String OTHER_PROJECT_MANAGER_NAME = "Watershed.OtherProjectManager.Name";
    public static final String RESERVOIR_MANAGER_NAME = "Watershed.ReservoirManager.Name";
    public static final String STORAGE_POOL_MANAGER_NAME = "Watershed.StoragePoolManager.Name";
    
    public static final String GLOBAL_CONTAINER_NODE = "Watershed.GlobalContainerNode";
    public static final String PROJECTS_CONTAINER_NODE = "Watershed.ProjectsContainerNode";
    
    public static final String WATERSHED_APP_NAME = "Watershed.About.AppName"; 

    /**
     * Keys from here on do not carry the Watershed prefix but are still looked up in the same
     * bundle.
     */
    public static final String DELETE_OBJECT_MSG = "DeleteObjectMsg";
    public static final String DELETE_OBJECT_MSG_TITLE = "DeleteObjectMsg.Title";
    
    public static final String DIVERSION_DISCONNECT_OUTFLOW = "Diversion.DisconnectOutflow";
    public static final String CONFIGURATION_NOTES = "Configuration.Notes";
    
    public static final String EDIT_DATA_OBJECT = "DataObject.Edit";
    public static final String RENAME_DATA_OBJECT = "DataObject.Rename";
    public static final String DELETE_DATA_OBJECT = "DataObject.Delete";
    public static final String REMOVE_DATA_OBJECT = "DataObject.Remove";
    public static final String REMOVE_PROJECT_FROM_CONFIG_MENU = "Project.RemoveFromConfigMenu";
    
    public static final String ADD_PROJECT_FROM_CONFIG_MENU = "Project.AddToConfigMenu";
    
    public static final String PROJECT_CONTENT_NODE_CONFIRM_REMOVAL_MSG = "ProjectContentNode.Msg.ConfirmRemoval";
    public static final String PROJECT_CONTENT_NODE_CONFIRM_REMOVAL_MSG_TITLE = "ProjectContentNode.Msg.ConfirmRemoval.Title";
 
    
//  reservoir import messages ************************************
    public static final String SELECT_RES_SHAPEFILE_PANEL_IMPORT_REACH_CHECK = "SelectResShapeFilePanel.Checkbox.ImportReach";
    public static final String SELECT_RES_SHAPEFILE_PANEL_REACH_FILE_LABEL = "SelectResShapeFilePanel.Label.ReachFile";
    public static final String SELECT_RES_SHAPEFILE_PANEL_POOL_FILE_LABEL = "SelectResShapeFilePanel.Label.PoolFile";
    public static final String SELECT_RES_SHAPEFILE_PANEL_IMPORT_POOL_CHECK = "SelectResShapeFilePanel.Checkbox.ImportPool";
    public static final String SELECT_RES_SHAPEFILE_PANEL_POOL_DB_LABEL = "SelectResShapeFilePanel.Label.PoolDbField";
    public static final String SELECT_RES_SHAPEFILE_PANEL_REACH_DB_LABEL = "SelectResShapeFilePanel.Label.ReachDbField";
    public static final String SELECT_RES_SHAPEFILE_PANEL_SELECT_REACH_FILE = "SelectResShapeFilePanel.SelectReachFile";
    public static final String SELECT_RES_SHAPEFILE_PANEL_SELECT_POOL_FILE = "SelectResShapeFilePanel.SelectPoolFile";
    public static final String SELECT_RES_SHAPEFILE_PANEL_STREAM_ALIGN_LABEL = "SelectResShapeFilePanel.Label.StreamAlign";
    public static final String SELECT_RES_SHAPEFILE_PANEL_MSG_NO_STREAM_ALIGNMENT_SELECTED = "SelectResShapeFilePanel.Msg.NoStreamAlignSelected";
    public static final String SELECT_RES_SHAPEFILE_PANEL_MSG_NO_STREAM_ALIGNMENT_FOUND = "SelectResShapeFilePanel.Msg.NoStreamAlignFound";
    public static final String SELECT_RES_SHAPEFILE_PANEL_MSG_NO_STREAM_REACHES = "SelectResShapeFilePanel.Msg.NoStreamReaches";
    public static final String SELECT_RES_SHAPEFILE_PANEL_MSG_NO_POOL_FILE = "SelectResShapeFilePanel.Msg.NoPoolFile";
    public static final String SELECT_RES_SHAPEFILE_PANEL_MSG_NO_REACH_FILE = "SelectResShapeFilePanel.Msg.NoReachFile";
    
    
    public static final String SELECT_REACH_POOL_PANEL_HEADER_FIELDNAME = "SelectReachPoolPanel.Header.FieldName";
    public static final String SELECT_REACH_POOL_PANEL_HEADER_REACH = "SelectReachPoolPanel.Header.Reach";
    public static final String SELECT_REACH_POOL_PANEL_HEADER_STREAM_NAME = "SelectReachPoolPanel.Header.Stream";
    public static final String SELECT_REACH_POOL_PANEL_HEADER_POOL = "SelectReachPoolPanel.Header.Pool";
    public static final String SELECT_REACH_POOL_PANEL_HEADER_SELECT_REACHES = "SelectReachPoolPanel.Header.SelectReaches";
    public static final String SELECT_REACH_POOL_PANEL_HEADER_USER_NAME = "SelectReachPoolPanel.Header.UserName";
    
    
    public static final String RES_IMPORT_DLG_TITLE = "ReservoirImportDlg.Title";
    public static final String RES_IMPORT_DLG_SUMMARY_HEADER_1 = "ReservoirImportDlg.Summary.Header1";
    public static final String RES_IMPORT_DLG_SUMMARY_HEADER_2 = "ReservoirImportDlg.Summary.Header2";
    public static final String RES_IMPORT_DLG_SUMMARY_IMPORT_LINE = "ReservoirImportDlg.Summary.ImportLine";
    public static final String RES_IMPORT_DLG_SUMMARY_HEADER_POOLFILE = "ReservoirImportDlg.Summary.PoolFile";
    public static final String RES_IMPORT_DLG_SUMMARY_HEADER_REACHFILE = "ReservoirImportDlg.Summary.ReachFile";
    public static final String RES_IMPORT_DLG_SUMMARY_STREAM_ALIGN_HEADER = "ReservoirImportDlg.Summary.StreamAlignment";
    
    
    public static final String IMPORT_RESERVOIRS = "Watershed.Import.Reservoirs";
    
    /**
     * Private so the class is never instantiated; all access goes through getString and the
     * constants.
     */
    private WatershedMessages()
    {
    }
    
    /**
     * Returns the bundle text for key. A missing entry yields the key between exclamation marks,
     * so getString("No.Such.Key") returns "!No.Such.Key!" and a missing translation shows up in
     * the interface instead of raising an exception.
     */
    public static String getString(String key)
    {
        try
        {
            // Only MissingResourceException is caught. A null key still throws
            // NullPointerException, and an entry whose value is not a String throws
            // ClassCastException to the caller.
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // Because key is a String, '!' + key is string concatenation rather than character
            // arithmetic, giving an exclamation mark followed by the key.
            return '!' + key + '!';
        }
    }
}
