/*
 * Looks up the RAS plugin's display text in a resource bundle, by key. The bundle is loaded once,
 * when the class initializes. getString returns the text for a key. If the bundle has no entry for
 * that key, it returns the key wrapped in exclamation marks instead of throwing. The public
 * constants are the key strings that callers pass to getString, grouped by prefix: project and
 * server status, plugin labels, output views, editors, the restart and breach-import dialogs, and
 * breach compute messages.
 */
package hec2.wat.plugin.ras;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This only silences the IDE's spell-check warnings on the many abbreviated key strings below. It
 * has no effect at run time.
 */
@SuppressWarnings("SpellCheckingInspection")
public class RasPluginMessages
{

	/**
	 * This is a fully qualified base name, so ResourceBundle searches the classpath for a
	 * properties file or class of that name. It also tries locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "hec2.wat.plugin.ras.RasPluginMessages"; //$NON-NLS-1$

	/**
	 * The bundle is resolved once, with the default locale at class-load time. Later changes to
	 * the default locale do not affect lookups. If no bundle of this name exists, getBundle throws
	 * here. The class then fails to initialize, so callers get an error rather than the fallback
	 * text.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

        /**
         * The private constructor blocks instantiation, because every member is static.
         */
        private RasPluginMessages() { }

        /**
         * Returns the bundle's text for the key, or a marked fallback string. A null key is not
         * caught here, because ResourceBundle.getString throws NullPointerException for null, not
         * MissingResourceException.
         */
        public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// The char is joined to the String key by concatenation. For example, a missing key
			// "Plugin.RAS" yields "!Plugin.RAS!", which makes an absent entry visible in the
			// output instead of blank.
			return '!' + key + '!';
		}
	}

	/**
	 * Each constant's value, not its field name, is the lookup key. Renaming a value therefore
	 * needs the same change in the bundle, or getString falls back to the marked key. These keys
	 * report project creation, opening and saving, and server start-up.
	 */
	public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";
	public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";
	public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";
	public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";
	public static final String PLUGIN_SERVER_START_FAILED = "Plugin.Server.StartFailed";
	public static final String PLUGIN_SERVER_STARTING = "Plugin.Server.Starting";
	public static final String PLUGIN_SERVER_UNKNOWN_VERSION = "Plugin.Server.UnknownVersion";
	public static final String PLUGIN_FAILED_TO_SAVE_PROJECT = "Plugin.Project.FailedToSave";

	/**
	 * These keys are for the plugin's own name, icon, description and short name.
	 */
	public static final String PLUGIN_RAS = "Plugin.RAS";
	public static final String PLUGIN_RAS_ICON = "Plugin.RAS.Icon";
	public static final String PLUGIN_RAS_DESCRIPTION = "Plugin.RAS.Description";
	public static final String PLUGIN_RAS_SHORTNAME = "Plugin.RAS.ShortName";

	/**
	 * These keys name the plot and table output views and the start-up failure message.
	 */
	public static final String RAS_PLUGIN_FAILED_TO_START = "RasPlugin.FailedToStart";
	public static final String RAS_PLUGIN_PROFILE_PLOT = "RasPlugin.ProfilePlot";
	public static final String RAS_PLUGIN_PLOT = "RasPlugin.Plot";
	public static final String RAS_PLUGIN_PLOT_XYZ = "RasPlugin.PlotXYZ";
	public static final String RAS_PLUGIN_PROFILE_OUTPUT_TABLE = "RasPlugin.ProfileOutputTable";
	public static final String RAS_PLUGIN_STAGE_FLOW_HYDROGRAPH = "RasPlugin.StageFlowHydrograph";
	public static final String RAS_PLUGIN_TABLE_XSECTION = "RasPlugin.TableXSection";
	public static final String RAS_PLUGIN_PROFILE_TABLE = "RasPlugin.TableProfile";
	public static final String RAS_PLUGIN_DETAILED_OUTPUT_TABLE = "RasPlugin.DetailedOutputTable";
	public static final String RAS_PLUGIN_RATING_CURVE = "RasPlugin.RatingCurve";
	public static final String RAS_PLUGIN_X_Y_Z_3D_PLOT = "RasPlugin.XYX3dPlot";
	public static final String RAS_PLUGIN_HYDRAULIC_PROPS_TABLE = "RasPlugin.HydraulicPropsTable";
	public static final String RAS_PLUGIN_GENERAL_PROFILE_PLOT = "RasPlugin.GeneralProfilePlot";

	/**
	 * These keys name the editors for each kind of model data, for the plan, and for mapping.
	 */
	public static final String RAS_PLUGIN_EDITOR_GEO_DATA = "RasPlugin.Editor.GeoData";
	public static final String RAS_PLUGIN_EDITOR_STEADY_FLOW = "RasPlugin.Editor.SteadyFlow";
	public static final String RAS_PLUGIN_EDITOR_QUASI_STEADY_FLOW = "RasPlugin.Editor.QuasiSteadyFlow";
	public static final String RAS_PLUGIN_EDITOR_UNSTEADY_FLOW = "RasPlugin.Editor.UnsteadyFlow";
	public static final String RAS_PLUGIN_EDITOR_SEDIMENT_DATA = "RasPlugin.Editor.SedimentData";
	public static final String RAS_PLUGIN_EDITOR_WATER_QUALITY = "RasPlugin.Editor.WaterQuality";
	public static final String RAS_PLUGIN_EDITOR_PLAN_DATA = "RasPlugin.Editor.PlanData";
    public static final String RAS_PLUGIN_EDITOR_VIEW_MAP = "RasPlugin.Editor.ViewMapData";
	public static final String RAS_PLUGIN_EDITOR_RAS_MAPPER = "RasPlugin.Editor.RasMapper";

	/**
	 * These keys supply the labels, radio buttons, column headers, file filter and messages of the
	 * restart-file selection dialog.
	 */
	public static final String SELECT_RESTART_DLG_TITLE = "SelectRestartDlg.Title";
	public static final String SELECT_RESTART_DLG_CURR_LOOKBACK_TIME_LABEL = "SelectRestartDlg.Label.CurrLookbackTime";
	public static final String SELECT_RESTART_DLG_RESTART_FILE_LABEL = "SelectRestartDlg.Label.CurrRestartFile";
	public static final String SELECT_RESTART_DLG_PREV_FORECAST_RADIO = "SelectRestartDlg.Radio.PrevForecast";
	public static final String SELECT_RESTART_DLG_SELECT_RANGE_RADIO = "SelectRestartDlg.Radio.SelectRange";
	public static final String SELECT_RESTART_DLG_BROWSE_FOR_FILE_RADIO = "SelectRestartDlg.Radio.BrowseForFile";
	public static final String SELECT_RESTART_DLG_GO_BACK_LABEL = "SelectRestartDlg.Label.GoBack";
	public static final String SELECT_RESTART_DLG_DAYS_LABEL = "SelectRestartDlg.Label.Days";
	public static final String SELECT_RESTART_DLG_SELECT_HEADER = "SelectRestartDlg.Header.Select";
	public static final String SELECT_RESTART_DLG_FORECAST_HEADER = "SelectRestartDlg.Header.Forecast";
	public static final String SELECT_RESTART_DLG_ALTERNATIVE_HEADER = "SelectRestartDlg.Header.Alternative";
	public static final String SELECT_RESTART_DLG_PLAN_HEADER = "SelectRestartDlg.Header.Plan";
	public static final String SELECT_RESTART_DLG_FILE_HEADER = "SelectRestartDlg.Header.File";
	public static final String SELECT_RESTART_DLG_RESTART_FILE_FILTER = "SelectRestartDlg.Filter.RestartFile";
	public static final String SELECT_RESTART_DLG_NO_FILE_SELECTED_MSG = "SelectRestartDlg.Msg.NoFileSelected";
	public static final String SELECT_RESTART_DLG_NO_FILE_SELECTED_MSG_TITLE = "SelectRestartDlg.Msg.NoFileSelected.Title";
	public static final String SELECT_RESTART_DLG_NO_FILE_FOUND_LAST_DAY_MSG = "SelectRestartDlg.Msg.NoFileFoundLastDay";
	public static final String SELECT_RESTART_DLG_NO_FILE_FOUND_DAYS_BACK_MSG = "SelectRestartDlg.Msg.NoFileFOundDaysBack";

	/**
	 * These keys supply the title, table columns, buttons, checkbox and validation messages of the
	 * breach import dialog.
	 */
	public static final String IMPORT_BREACHES_DLG_TITLE = "ImportBreachesDlg.Title";
	public static final String IMPORT_BREACHES_DLG_PLAN_LABEL = "ImportBreachesDlg.Label.Plan";
	public static final String IMPORT_BREACHES_DLG_TABLE_IMPORT_COL = "ImportBreachesDlg.TableCol.Import";
	public static final String IMPORT_BREACHES_DLG_TABLE_LOCATION_COL = "ImportBreachesDlg.TableCol.Location";
	public static final String IMPORT_BREACHES_DLG_TABLE_STREAM_COL = "ImportBreachesDlg.TableCol.Stream";
	public static final String IMPORT_BREACHES_DLG_TABLE_STATION_COL = "ImportBreachesDlg.TableCol.Station";
	public static final String IMPORT_BREACHES_DLG_TABLE_CCP_COL = "ImportBreachesDlg.TableCol.CCP";
	public static final String IMPORT_BREACHES_DLG_BTN_SELECT_ALL = "ImportBreachesDlg.Button.SelectAll";
	public static final String IMPORT_BREACHES_DLG_BTN_SELECT_NONE = "ImportBreachesDlg.Button.SelectNone";
	public static final String IMPORT_BREACHES_DLG_CHECKBOX_REPLACE_CCPS = "ImportBreachesDlg.CheckBox.ReplaceCCPs";
	public static final String IMPORT_BREACHES_DLG_IMPORTED_DESC = "ImportBreachesDlg.ImportedDesc";
	public static final String IMPORT_BREACHES_DLG_MSG_FAILED_TO_FIND_CCPMGR = "ImportBreachesDlg.Msg.FailedToFindCcpMgr";
	public static final String IMPORT_BREACHES_DLG_MSG_SAVE_FAILED = "ImportBreachesDlg.Msg.SaveFailed";
	public static final String IMPORT_BREACHES_DLG_MSG_NO_STREAM_SELECTED = "ImportBreachesDlg.Msg.NoStreamSelected";
	public static final String IMPORT_BREACHES_DLG_MSG_NO_STATION_SELECTED = "ImportBreachesDlg.Msg.NoStationSelected";
	public static final String IMPORT_BREACHES_DLG_MSG_NO_CCP_NAME_ENTERED = "ImportBreachesDlg.Msg.NoCcpNameEntered";
	public static final String IMPORT_BREACHES_DLG_MSG_NO_CCP_EXISTS = "ImportBreachesDlg.Msg.CcpExists";
	public static final String IMPORT_BREACHES_DLG_MSG_ERROR_FOUND = "ImportBreachesDlg.Msg.ErrorFound";
	public static final String IMPORT_BREACHES_DLG_MSG_INVALID_DATA_TITLE = "ImportBreachesDlg.Msg.InvalidDataTitle";


	/**
	 * These keys are for the breach location parameter and description, and for the type names of
	 * storage-area and 2D flow-area graphic elements.
	 */
	public static final String BREACH_LOC_PARAMETER = "BreachLoc.Parameter";
	public static final String BREACH_LOC_DESCRIPTION = "BreachLoc.Description";
	public static final String STORAGE_AREA_TYPE = "GraphicElement.Type.StorageArea";
	public static final String FLOW_2D_AREA_TYPE = "GraphicElement.Type.Flow2DArea";

	/**
	 * These keys are for messages about DSS paths, DSS files, missing records and breach elevation
	 * settings during a breach compute.
	 */
	public static final String BREACH_COMPUTE_DSS_PATH_MSG = "BreachCompute.Msg.DssPath";
	public static final String BREACH_COMPUTE_DSS_FILE_MSG = "BreachCompute.Msg.DssFile";
	public static final String BREACH_COMPUTE_MISSING_WSE_RECORD_MSG = "BreachCompute.Msg.MissingWseRecord";
	public static final String BREACH_COMPUTE_SETTING_BREECH_ELEV = "BreachCompute.Msg.SettingBreechElev";
	public static final String BREACH_COMPUTE_MISSING_BREACH_LOC_MSG = "BreachCompute.Msg.MissingBreechLoc";
	public static final String BREACH_COMPUTE_MISSING_DSS_PATH_MSG = "BreachCompute.Msg.MissingDssPath";
}
