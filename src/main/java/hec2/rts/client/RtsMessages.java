/*
 * Looks up display text for the RTS client in the resource bundle named by BUNDLE_NAME, using a
 * long list of symbolic key constants. The bundle is loaded once, when the class is initialized,
 * and getString reads every lookup from that one instance, so callers need no setup before calling
 * it. When the bundle has no entry for a key, the lookup does not throw; it returns the key
 * between exclamation marks, so the missing entry shows up as visible text. The public String
 * fields are keys, not text. They are grouped by the screen or task named in their prefix, and a
 * key here and its entry in the bundle must change together.
 */
package hec2.rts.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages used by the RTS GUI
 */
public class RtsMessages
{
	/**
	 * Dotted base name. getBundle resolves it on the class path, first as a class
	 * hec2.rts.client.RTS and then as the resource hec2/rts/client/RTS.properties, along with
	 * locale-suffixed variants such as RTS_de.properties beside it. Moving or renaming those files
	 * means changing this value, or class initialization fails.
	 */
	private static final String BUNDLE_NAME = "hec2.rts.client.RTS";

	/**
	 * Loaded during static initialization, using the JVM default locale of that moment. Because
	 * the field is final, a later Locale.setDefault does not reload it. If no bundle is found,
	 * getBundle throws here, class initialization fails with ExceptionInInitializerError, and
	 * later uses of the class raise NoClassDefFoundError; the catch in getString never runs in
	 * that case. Reading a literal-valued constant alone does not trigger this load, because the
	 * compiler copies such constants into the caller.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private, so the class cannot be instantiated. Its fields and its method are static, so
     * callers write RtsMessages.getString(RtsMessages.SOME_KEY).
     */
    private RtsMessages() {
	}

	/**
	 * Returns the bundle text for key, or a marker string when the entry is missing. For example,
	 * getString(RTS_APP_NAME) looks up "Rts.App.Name": if the bundle defines it, that text comes
	 * back unchanged; otherwise the result is "!Rts.App.Name!". Any string may be passed, not only
	 * the constants declared below.
	 */
	public static String getString(String key) {
		// Only the missing-key case is caught. A null key makes ResourceBundle.getString throw
		// NullPointerException, and a non-String value in a class-based bundle throws
		// ClassCastException; both reach the caller.
		try {
            // The search covers the bundle chosen for the default locale and then its parent
            // chain, down to the base RTS bundle. A key defined only in the base file therefore
            // still resolves under a localized variant, and MissingResourceException comes only
            // when no bundle in the chain has the key.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
        	// A char plus a String concatenates, so the key gets '!' on both sides:
        	// "ForecastTab.Button.New" becomes "!ForecastTab.Button.New!". The caller gets a
        	// visible placeholder instead of an exception, so the screen stays usable, but a
        	// mistyped key shows up only as this text.
        	return '!'+key+'!';
        }
	}

    // General Strings
    public static final String RTS_APP_NAME             = "Rts.App.Name";
    /**
     * Fields set from string literals are compile-time constants, and the compiler copies the key
     * text into each class that reads them. After changing a key here, recompile the classes that
     * use it, or they keep looking up the old text.
     */
    public static final String RTS_SHORT_APP_NAME       = "Rts.ShortApp.Name";
    public static final String RTS_APP_DESC             = "Rts.App.Desc";
	/**
	 * Numbered keys are independent entries. The bundle does not collect "Rts.Company.Name.1" to
	 * ".3" into a list, so each line is fetched by its own getString call, and a fourth line needs
	 * both a new constant and a new bundle entry.
	 */
	public static final String RTS_COMPANY_NAME	= "Rts.Company.Name.1";
	public static final String RTS_COMPANY_NAME2	    = "Rts.Company.Name.2";
	public static final String RTS_COMPANY_NAME3	    = "Rts.Company.Name.3";
    /**
     * The address keys use the same numbered scheme, ".1" to ".5". If a middle entry such as ".3"
     * is missing, the others do not shift; that call alone returns "!Rts.Company.Address.3!".
     */
    public static final String RTS_ADDRESS1             = "Rts.Company.Address.1";
    public static final String RTS_ADDRESS2             = "Rts.Company.Address.2";
    public static final String RTS_ADDRESS3             = "Rts.Company.Address.3";
    public static final String RTS_ADDRESS4             = "Rts.Company.Address.4";
    public static final String RTS_ADDRESS5             = "Rts.Company.Address.5";
    /**
     * Dots inside a key have no meaning to ResourceBundle: "Hec.WebSite.Menu" is one flat string.
     * The segments only help a reader group related entries in the bundle file.
     */
    public static final String HEC_WEB_SITE_MENU        = "Hec.WebSite.Menu";
    public static final String USERS_MANUAL_MENU        = "UsersManual.Menu";
    public static final String RTS_USERS_MANUAL_DIRECTORY = "Rts.UsersManualDirectory";
    public static final String RTS_USERS_MANUAL_FILE_FILTER = "Rts.UsersManualFileFilter";
    /**
     * getString returns these like any other text and does not check that the value forms a URL.
     * If the entry is missing, a caller that tries to open the result receives
     * "!Rts.Url.Documentation!".
     */
    public static final String RTS_DOCUMENTATION_URL    = "Rts.Url.Documentation";
    public static final String RTS_REPORT_BUGS_URL      = "Rts.Url.ReportBugs";
    public static final String RTS_WHAT_IS_URL          = "Rts.Url.WhatIs";
    public static final String DEFAULT_PROJECT_TYPE_LABEL = "Project.Label.Default";
    /**
     * The singular and plural forms are two keys, "Project.Label.Menu" and "Project.Label.Menus".
     * ResourceBundle does no pluralization, so each form needs its own entry.
     */
    public static final String PROJECT_MENU_LABEL       = "Project.Label.Menu";
    public static final String PROJECTS_MENU_LABEL      = "Project.Label.Menus";
    public static final String PROJECT_EXTENSION_LABEL      = "Project.Extension.Label";
    /**
     * This key is the key above plus ".Desc". A key that is a prefix of another is still a
     * separate entry, so removing one leaves the other untouched.
     */
    public static final String PROJECT_EXTENSION_LABEL_DESC = "Project.Extension.Label.Desc";
	public static final String DEFAULT_STREAM_ALIGNMENT_NAME = "StreamAlignment.DefaultName";
    
    /**
     * Tree-node text keys share the "ProjectTree." prefix. Lookup matches whole keys, not
     * prefixes, so renaming the prefix means renaming each of these entries in the bundle as well.
     */
    public static final String FORECAST_NODE_TEXT		= "ProjectTree.ForecastNode";
    public static final String FORECAST_RUN_NODE_TEXT	= "ProjectTree.ForecastRunNode";
    public static final String CONFIG_MAP_MGR_NODE_TEXT	= "ProjectTree.ConfigMapMgrNode";
    public static final String STUDY_MANAGER_CONTAINER_NODE_TEXT = "ProjectTree.StudyManagerContainerNode";
    
    /**
     * Tab keys under "ProjectPane.". For example, with the watershed entry missing,
     * getString(WATERSHED_TAB) returns "!ProjectPane.WatershedTab!" instead of text.
     */
    public static final String FORECAST_TAB = "ProjectPane.ForecastTab";
    public static final String DATA_ACQ_TAB = "ProjectPane.DataAcqTab";
    public static final String DATA_VIS_TAB = "ProjectPane.DataVisTab";
    public static final String WATERSHED_TAB = "ProjectPane.WatershedTab";
    
    /**
     * Toolbar name keys share "Toolbar.". MODULE_TOOLBAR has a shorter constant name but belongs
     * to the same group, as its key "Toolbar.Modules" shows.
     */
    public static final String RTS_PROGRAM_TOOLBAR_NAME = "Toolbar.Programs";
    public static final String RTS_ANIMATION_TOOLBAR_NAME = "Toolbar.Animation";
    public static final String MODULE_TOOLBAR = "Toolbar.Modules";
    
    /**
     * In this block the word Menu ends the key, as in "GriddedData.New.Menu", while the report
     * keys below put it in the middle, as in "Report.Menu.Streams". Lookup compares whole strings,
     * so a bundle entry must follow the exact order used by its constant.
     */
    public static final String PROGRAM_ORDER_MENU       = "ProgramOrder.Menu";
    public static final String GRIDDED_DATA_NEW         = "GriddedData.New.Menu";
    public static final String GRIDDED_DATA_EDIT        = "GriddedData.Edit.Menu";
    public static final String GRIDDED_DATA_DELETE      = "GriddedData.Delete.Menu";
    public static final String GRIDDED_DATA_EDIT_LIST   = "GriddedData.EditList.Menu";
    public static final String GRIDDED_DATA_REFRESH_LIST = "GriddedData.RefreshList.Menu";
    public static final String GRIDDED_DATA_CUM_DISPLAY = "GriddedData.CumDisplay.Menu";
    public static final String DATA_STATUS_SUMMARY      = "DataStatusSummary.Menu";
    public static final String ICON_QUALITY_COLORS      = "IconQualityColors.Menu";
    public static final String MODEL_ICONS              = "ModelIcons.Menu";
    public static final String ANIMATION_DIALOG         = "View.AnimationDialog.Menu";
    /**
     * The title key is the message key plus ".Title", a pairing that recurs throughout the class.
     * Both halves need entries: a missing title returns its own "!...!" marker even when the
     * message resolves.
     */
    public static final String ANIMATION_DIALOG_NOTHING_TO_ANIMATE_MSG = "View.AnimationDialog.Msg.NothingToAnimate";
    public static final String ANIMATION_DIALOG_NOTHING_TO_ANIMATE_MSG_TITLE = "View.AnimationDialog.Msg.NothingToAnimate.Title";
    public static final String CONFIG_EDITOR            = "ConfigurationEditor.Menu";
    public static final String UPDATE_COMP_POINT        = "UpdateComputationPoint.Menu";
    public static final String SAVE_CONFIGURATION       = "SaveConfiguration.Menu";
    
    /**
     * Report menu keys share "Report.Menu." and end in the report kind. Adding a report kind means
     * adding both a constant here and an entry under the same prefix.
     */
    public static final String STREAMS_REPORT_ACTION    = "Report.Menu.Streams";
    public static final String IMPACT_AREA_REPORT       = "Report.Menu.ImpactArea";
    public static final String COMPUTATION_POINT_REPORT = "Report.Menu.ComputationPoint";
    public static final String ALL_PROJECTS_REPORT      = "Report.Menu.AllProjects";
    public static final String LEVEE_REPORT             = "Report.Menu.Levee";
    public static final String RESERVOIR_REPORT         = "Report.Menu.Reservoir";
    public static final String DIVERSION_REPORT         = "Report.Menu.Diversion";
    public static final String CHANNEL_MOD_REPORT       = "Report.Menu.ChannelMod";
    public static final String OFF_CHANNEL_STORAGE_REPORT  = "Report.Menu.OffChannelStorage";
    public static final String OTHER_PROJECTS_REPORT    = "Report.Menu.OtherProjects";

    public static final String CWMSVUE_ACTION           = "CwmsVue.menu";

    /**
     * These two status-button keys use "ForecastStatus.Button." rather than "ForecastTab.Button.".
     * Despite the similar names below, they are looked up as separate entries.
     */
    public static final String FORECAST_STATUS_RUN_SELECTED_POST_BUTTON = "ForecastStatus.Button.RunSelectedPost";
    public static final String FORECAST_STATUS_RUN_FULL_POST_BUTTON     = "ForecastStatus.Button.RunFullPost";

	/**
	 * Start of the large "ForecastTab." group. Labels, panels, radios, buttons and messages differ
	 * only in the second segment (Label, Panel, Radio, Button, Message), which helps find entries
	 * in the bundle but has no effect on lookup.
	 */
	public static final String FORECAST_TAB_FORECAST_LABEL              = "ForecastTab.Label.Forecast";
	public static final String FORECAST_TAB_DESCRIPTION_LABEL           = "ForecastTab.Label.Description";
	public static final String FORECAST_TAB_FOLDER_LABEL                = "ForecastTab.Label.Folder";
	public static final String FORECAST_TAB_START_OF_FORECAST_LABEL     = "ForecastTab.Label.StartOfForecast";
	public static final String FORECAST_TAB_START_OF_EXTRACT_LABEL      = "ForecastTab.Label.StartOfExtract";
	public static final String FORECAST_TAB_START_OF_SIMULATION_LABEL   = "ForecastTab.Label.StartOfSimulation";
	public static final String FORECAST_TAB_END_OF_FORECAST_LABEL       = "ForecastTab.Label.EndOfForecast";

	public static final String FORECAST_TAB_TIMEWINDOW_PANEL            = "ForecastTab.Panel.TimeWindow";
	public static final String FORECAST_TAB_MODELS_PANEL                = "ForecastTab.Panel.Models";
	/**
	 * The tooltip key is the panel key plus ".Checkbox", so a sorted bundle lists it next to the
	 * panel entry. It still resolves on its own, with its own text.
	 */
	public static final String FORECAST_TAB_MODELS_PANEL_CHECKBOX_TOOLTIP  =  "ForecastTab.Panel.Models.Checkbox";

	public static final String FORECAST_TAB_FROM_EXISTING_RADIO         = "ForecastTab.Radio.FromExisting";
	public static final String FORECAST_TAB_CONFIGURE_RADIO             = "ForecastTab.Radio.Configure";

	public static final String FORECAST_TAB_FORECAST_ACTIONS_TITLE      = "ForecastTab.ForecastActions.Title";

	public static final String FORECAST_TAB_DASHBOARD_PANEL_TITLE       = "ForecastTab.Dashboard.Title";
	/**
	 * Button keys are "ForecastTab.Button." plus an action name. For example,
	 * getString(FORECAST_TAB_NEW_BUTTON) looks up "ForecastTab.Button.New" and returns
	 * "!ForecastTab.Button.New!" if that entry is absent.
	 */
	public static final String FORECAST_TAB_NEW_BUTTON                  = "ForecastTab.Button.New";
	public static final String FORECAST_TAB_CONTINUE_BUTTON             = "ForecastTab.Button.Continue";
	public static final String FORECAST_TAB_IMPORT_BUTTON               = "ForecastTab.Button.Import";
	public static final String FORECAST_TAB_OPEN_BUTTON                 = "ForecastTab.Button.Open";
	public static final String FORECAST_TAB_RENAME_BUTTON               = "ForecastTab.Button.Rename";
    public static final String FORECAST_TAB_SAVE_BUTTON                 = "ForecastTab.Button.Save";
	public static final String FORECAST_TAB_SAVEAS_BUTTON               = "ForecastTab.Button.SaveAs";
	public static final String FORECAST_TAB_FREEZE_BUTTON               = "ForecastTab.Button.Freeze";
	public static final String FORECAST_TAB_EDIT_POST_BUTTON            = "ForecastTab.Button.EditPost";
	public static final String FORECAST_TAB_EDIT_TIME_WINDOW_BUTTON     = "ForecastTab.Button.EditTimeWindow";
	public static final String FORECAST_TAB_DELETE_BUTTON               = "ForecastTab.Button.Delete";
	public static final String FORECAST_TAB_RESTORE_BUTTON              = "ForecastTab.Button.Restore";
	public static final String FORECAST_TAB_COMPUTE_BUTTON              = "ForecastTab.Button.Compute";
	public static final String FORECAST_TAB_CAVI_DASHBOARD_BUTTON       = "ForecastTab.Button.CaviDashboard";
    /**
     * The constant name lacks the TAB part its neighbours carry, but the key is still under
     * "ForecastTab.Button.". When matching constants to bundle entries, search by key text, not by
     * constant name.
     */
    public static final String FORECAST_DSS_FILE_BUTTON                 = "ForecastTab.Button.ForecastDssView";
	public static final String FORECAST_TAB_INFO_BUTTON                 = "ForecastTab.Button.Info";
	public static final String FORECAST_TAB_EDIT_BUTTON                 = "ForecastTab.Button.Edit";

	public static final String FORECAST_TAB_STATUS_PANEL_TITLE          = "ForecastTab.StatusPanel.Title";
	public static final String FORECAST_TAB_EDIT_EXTRACT_BUTTON         = "ForecastTab.Button.EditExtract";
	public static final String FORECAST_TAB_RUN_SELECTED_EXTRACT_BUTTON = "ForecastTab.Button.RunSelectedExtract";
	public static final String FORECAST_TAB_RUN_FULL_EXTRACT_BUTTON     = "ForecastTab.Button.RunFullExtract";
	/**
	 * "ResetTimeWindowExtract" and "ResetAllTimeWindowExtract" differ only by "All". They are
	 * separate entries, each needing its own text.
	 */
	public static final String FORECAST_TAB_RESET_TIME_WINDOW_EXTRACT_BUTTON = "ForecastTab.Button.ResetTimeWindowExtract";
	public static final String FORECAST_TAB_RESET_ALL_TIME_WINDOW_EXTRACT_BUTTON = "ForecastTab.Button.ResetAllTimeWindowExtract";
	public static final String FORECAST_TAB_POST_BUTTON                 = "ForecastTab.Button.Post";
	public static final String FORECAST_TAB_ARCHIVE_BUTTON              = "ForecastTab.Button.Archive";
	public static final String FORECAST_TAB_LOCK_BUTTON                 = "ForecastTab.Button.Lock";
	public static final String FORECAST_TAB_UNLOCK_BUTTON               = "ForecastTab.Button.Unlock";

	public static final String FORECAST_TAB_TIMET_LABEL                 = "ForecastTab.Label.Time";

	/**
	 * The actions, reports and scripts titles use "ForecastTab.Run*.Title", while
	 * FORECAST_TAB_SCRIPTS_PANEL_TITLE further down uses "ForecastTab.Scripts.Title". These are
	 * different keys with separate entries.
	 */
	public static final String FORECAST_TAB_ACTIONS_TITLE               = "ForecastTab.RunActions.Title";
	public static final String FORECAST_TAB_REPORTS_TITLE               = "ForecastTab.RunReports.Title";
	public static final String FORECAST_TAB_SCRIPTS_TITLE               = "ForecastTab.RunScripts.Title";
	/**
	 * Check-box keys use the "ForecastTab.Check." segment. Their text is read like every other key
	 * here; getString returns a String and does not parse any value.
	 */
	public static final String FORECAST_TAB_RECOMPUTE_CHECK             = "ForecastTab.Check.Recompute";
    public static final String FORECAST_TAB_AUTORUN_POST_CHECK          = "ForecastTab.Check.AutoRunPost";

	public static final String FORECAST_TAB_RUN_STATUS_NO_FORECAST      = "ForecastTab.Status.NoForecast";

	public static final String FORECAST_TAB_UNLOCK_MESSAGE_TITLE        = "ForecastTab.Message.Unlock.Title";
	public static final String FORECAST_TAB_UNLOCK_MESSAGE_W_COMMENTS   = "ForecastTab.Message.Unlock.WithComments";
	public static final String FORECAST_TAB_UNLOCK_MESSAGE              = "ForecastTab.Status.Message.Unlock.WithOutComments";
	public static final String FORECAST_TAB_NO_FORECAST_FOLDER_MESSAGE  = "ForecastTab.Status.Message.NoForecastFolder";
	public static final String FORECAST_TAB_NO_FORECAST_FOLDER_MESSAGE_TITLE = "ForecastTab.Status.Message.NoForecastFolder.Title";
	public static final String FORECAST_TAB_LOCKED_COMMENTS_TITLE       = "ForecastTab.LockedComments.Title";

	/**
	 * A message and its title are two separate lookups. If the message entry exists but the title
	 * does not, the pair yields the real message text together with
	 * "!ForecastTab.Message.SaveForecast.Title!".
	 */
	public static final String FORECAST_TAB_SAVE_FORECAST_MESSAGE       = "ForecastTab.Message.SaveForecast";
	public static final String FORECAST_TAB_SAVE_FORECAST_MESSAGE_TITLE = "ForecastTab.Message.SaveForecast.Title";
	public static final String FORECAST_TAB_ARCHIVE_COMMENTS_TITLE      = "ForecastTab.ArchiveComments.Title";
	public static final String FORECAST_TAB_ARCHIVE_SAVE_TITLE          = "ForecastTab.ArchiveSave.Title";
	/**
	 * The archive outcomes come as two message/title pairs, complete and failed, so this block
	 * needs four bundle entries.
	 */
	public static final String FORECAST_TAB_ARCHIVE_COMPLETE_MSG        = "ForecastTab.Message.ArchiveComplete";
	public static final String FORECAST_TAB_ARCHIVE_COMPLETE_MSG_TITLE  = "ForecastTab.Message.ArchiveComplete.Title";
	public static final String FORECAST_TAB_ARCHIVE_FAILED_MSG          = "ForecastTab.Message.ArchiveFailed";
	public static final String FORECAST_TAB_ARCHIVE_FAILED_MSG_TITLE    = "ForecastTab.Message.ArchiveFailed.Title";

	public static final String FORECAST_TAB_NEW_FORECAST_TITLE          = "ForecastTab.NewForecast.Title";
	public static final String FORECAST_TAB_CONTINUE_FORECAST_TITLE     = "ForecastTab.ContinueForecast.Title";

	/**
	 * The view-log popup item and the view-log button are two keys, "ForecastTab.Popup.ViewLog"
	 * and "ForecastTab.Button.ViewLog", so their texts can differ.
	 */
	public static final String FORECAST_TAB_DISPLAY_RUN                 = "ForecastTab.Popup.DisplayRun";
	public static final String FORECAST_TAB_VIEW_LOG                    = "ForecastTab.Popup.ViewLog";
	public static final String FORECAST_TAB_VIEW_LOG_BUTTON             = "ForecastTab.Button.ViewLog";
	public static final String FORECAST_TAB_SAVE_TO_BASE                = "ForecastTab.Popup.SaveToBase";
	public static final String FORECAST_TAB_REPLACE_FROM_BASE           = "ForecastTab.Popup.ReplaceFromBase";
	public static final String FORECAST_TAB_SET_RUN_ACTIVE              = "ForecastTab.Popup.SetRunActive";

	public static final String FORECAST_TAB_CONFIGURE_ACTION            = "ForecastTab.Action.Configure";
	public static final String FORECAST_TAB_SELECT_ACTIONS_TITLE        = "ForecastTab.SelectActions.Title";

	public static final String FORECAST_TAB_OPEN_FORECAST_TITLE         = "ForecastTab.OpenForecast.Title";

	public static final String FORECAST_TAB_FILE_NOT_WRITABLE           = "ForecastTab.Message.FileNotWritable";
	public static final String FORECAST_TAB_FILE_NOT_WRITABLE_TITLE     = "ForecastTab.Message.FileNotWritable.Title";

	public static final String FORECAST_TAB_ARCHIVE_EXISTS              = "ForecastTab.Message.ArchiveFileExists";
	public static final String FORECAST_TAB_ARCHIVE_EXISTS_TITLE        = "ForecastTab.Message.ArchiveFileExists.Title";
	/**
	 * Named as a button, but the key sits under "ForecastTab.Action.", next to
	 * FORECAST_TAB_CONFIGURE_ACTION's key rather than the other button keys.
	 */
	public static final String FORECAST_TAB_CLOSE_BUTTON                = "ForecastTab.Action.Close";
	public static final String FORECAST_TAB_NO_FORECASTS_TO_ARCHIVE_MSG = "ForecastTab.Message.NoForecastToArchive";
	public static final String FORECAST_TAB_NO_FORECASTS_TO_ARCHIVE_MSG_TITLE = "ForecastTab.Message.NoForecastToArchive.Title";
	public static final String FORECAST_TAB_SELECT_FORECAST_TO_ARCHIVE  = "ForecastTab.SelectForecastToArchive";
	public static final String FORECAST_TAB_SCRIPTS_PANEL_TITLE         = "ForecastTab.Scripts.Title";
	public static final String FORECAST_TAB_ICON_LAYERS_PANEL_TITLE     = "ForecastTab.IconLayers.Title";
	/**
	 * The two reset menu keys use "ForecastTab.Menu." and differ by "ModelAlt" versus "AllModel".
	 * They are separate entries.
	 */
	public static final String FORECAST_TAB_RESET_MODEL_ALT_ACTIONS_MENU = "ForecastTab.Menu.ResetModelAltActions";
	public static final String FORECAST_TAB_RESET_ALL_MODEL_ACTIONS_MENU = "ForecastTab.Menu.ResetAllModelActions";

    /**
     * Tooltip keys for the four time-window fields live under "ForecastTimeWindow.", separate in
     * the bundle from the ForecastTab label keys with similar names.
     */
    public static final String FORECAST_START_TIME_TOOLTIP              = "ForecastTimeWindow.ForecastStartToolTip";
    public static final String FORECAST_START_OF_EXTRACT_TIME_TOOLTIP   = "ForecastTimeWindow.ForecastExtractStartToolTip";
    public static final String FORECAST_START_SIMULATION_TIME_TOOLTIP   = "ForecastTimeWindow.ForecastStartSimulationToolTip";
    public static final String FORECAST_END_TIME_TOOLTIP                = "ForecastTimeWindow.ForecastEndToolTip";

	public static final String FORECAST_CLOSED_ARCHIVE_MSG              = "Forecast.Archive.Closed.Msg";
	
	public static final String PLUGIN_REGISTERED_MSG                    = "Plugin.Registered.Msg";
	
	/**
	 * Module action keys share "RtsFrame.Module." and cover Forecast, DataAcq and DataVis. These
	 * match three of the four tab keys under "ProjectPane."; there is no module key for the
	 * watershed tab.
	 */
	public static final String FORECAST_MODULE_ACTION                   = "RtsFrame.Module.Forecast";
	public static final String DATA_ACQ_MODULE_ACTION                   = "RtsFrame.Module.DataAcq";
	public static final String DATA_VIS_MODULE_ACTION                   = "RtsFrame.Module.DataVis";
	
	// Forecast Run Editor
	public static final String FORECAST_RUN_EDITOR                      = "RtsFrame.Editor.ForecastRun";
	/**
	 * The editors follow a two-part key scheme. The constant on the line above holds an entry key
	 * under "RtsFrame.Editor.", and the editor's own keys live under their own prefix, here
	 * "ForecastRun.Editor.". The same scheme repeats for the model-alternative-key, linking, post,
	 * extract, run and time-window editors and the run selector below.
	 */
	public static final String FORECASTRUN_EDITOR_TITLE                 = "ForecastRun.Editor.Title";
	/**
	 * The ".Table." keys and the ".Label." keys below name the same fields (Name, Key,
	 * Description) but are separate entries, so a column header and a form label can carry
	 * different text.
	 */
	public static final String FORECASTRUN_EDITOR_TABLE_NAME            = "ForecastRun.Editor.Table.Name";
	public static final String FORECASTRUN_EDITOR_TABLE_KEY             = "ForecastRun.Editor.Table.Key";
	public static final String FORECASTRUN_EDITOR_TABLE_DESCRIPTION     = "ForecastRun.Editor.Table.Description";

	public static final String FORECASTRUN_EDITOR_NAME_LABEL            = "ForecastRun.Editor.Label.Name";
	public static final String FORECASTRUN_EDITOR_KEY_LABEL             = "ForecastRun.Editor.Label.Key";
	public static final String FORECASTRUN_EDITOR_DESCRIPTION_LABEL     = "ForecastRun.Editor.Label.Description";
	public static final String FORECASTRUN_EDITOR_PROGRAM_ORDER_LABEL   = "ForecastRun.Editor.Label.ProgramOrder";
	public static final String FORECASTRUN_EDITOR_PROGRAM_ORDER_BUTTON  = "ForecastRun.Editor.Button.ProgramOrder";
	/**
	 * Message/title pair for deleting runs: the title key is the message key plus ".Title", and
	 * each is fetched in its own call.
	 */
	public static final String FORECASTRUN_EDITOR_DELETE_RUNS_MSG       = "ForecastRun.Editor.Msg.DeleteRuns";
	public static final String FORECASTRUN_EDITOR_DELETE_RUNS_MSG_TITLE = "ForecastRun.Editor.Msg.DeleteRuns.Title";
	public static final String FORECASTRUN_EDITOR_FILE_MENU             = "ForecastRun.Editor.Menu.File";
	public static final String FORECASTRUN_EDITOR_ENSEMBLE_LABEL        = "ForecastRun.Editor.Label.Ensemble";
	public static final String FORECASTRUN_EDITOR_ENSEMBLE_DETAILS_LABEL= "ForecastRun.Editor.Label.EnsembleDetails";
	/**
	 * Here the "Title" segment comes before the name ("Title.EnsembleChooser") instead of ending
	 * the key. Both shapes occur in this class, and lookup matches the full string either way.
	 */
	public static final String FORECASTRUN_EDITOR_ENSEMBLE_CHOOSER_TITLE= "ForecastRun.Editor.Title.EnsembleChooser";

	/**
	 * Tab title keys embed ".Tab." and end with ".Title". The models and skip-rules tabs resolve
	 * independently.
	 */
	public static final String FORECASTRUN_EDITOR_MODELS_TITLE          = "ForecastRun.Editor.Tab.Models.Title";
	public static final String FORECASTRUN_EDITOR_SKIPRULES_TITLE       = "ForecastRun.Editor.Tab.SkipRules.Title";

	public static final String FORECAST_RUN_EDITOR_FORECASTRUN_TYPE	    = "ForecastRun.Editor.ForecastRunType";

	/**
	 * The title key is the message key plus ".Title". Both entries must exist to avoid two markers
	 * appearing together.
	 */
	public static final String FORECASTRUN_EDITOR_NO_PROGRAM_ORDER_MSG       = "ForecastRun.Editor.Msg.NoProgramOrder";
	public static final String FORECASTRUN_EDITOR_NO_PROGRAM_ORDER_MSG_TITLE = "ForecastRun.Editor.Msg.NoProgramOrder.Title";

	public static final String FORECAST_RUN_EDITOR_SAVE_CHANGES_MSG       = "ForecastRun.Editor.Msg.SaveChanges";
	public static final String FORECAST_RUN_EDITOR_SAVE_CHANGES_MSG_TITLE = "ForecastRun.Editor.Msg.SaveChanges.Title";
	public static final String FORECASTRUN_EDITOR_ENSEMBLE_ALT_STANDARD_RUN_MSG = "ForecastRun.editor.Msg.EnsembleAltStandardRun";
	public static final String FORECASTRUN_EDITOR_ENSEMBLE_ALT_STANDARD_RUN_MSG_TITLE = "ForecastRun.editor.Msg.EnsembleAltStandardRun.Title";
	public static final String FORECASTRUN_EDITOR_INVALID_ENSEMBLE_MEMBERS_TITLE = "ForecastRun.editor.Msg.InvalidEnsembleMember.Title";
	/**
	 * Two validation messages for ensemble members share one title constant, declared just above.
	 * The titles here are not paired one to one with their messages.
	 */
	public static final String FORECASTRUN_EDITOR_EMPTY_ENSEMBLE_MEMBER_MSG  = "ForecastRun.editor.Msg.EmptyEnsembleMember";
	public static final String FORECASTRUN_EDITOR_EMPTY_ENSEMBLE_MEMBER_CONTAINS_ASTERISK_MSG  = "ForecastRun.editor.Msg.EnsembleMemberContainsAsterisk";
	
	// Model Alternative Key Editor
	public static final String MODEL_ALT_KEY_EDITOR                      = "RtsFrame.Editor.ModelAltKey";
	/**
	 * Keys for the model-alternative-key editor. Its two table columns, "Column.Key" and
	 * "Column.ModelAlt", are fetched one by one.
	 */
	public static final String MODEL_ALT_KEY_PANEL_TITLE                 = "ModelAltKey.Editor.Title";
	public static final String MODEL_ALT_KEY_PANEL_PLUGIN_LABEL          = "ModelAltKey.Editor.Label.Plugin";
	public static final String MODEL_ALT_KEY_PANEL_TABLE_COLUMN_KEY      = "ModelAltKey.Editor.Column.Key";
	public static final String MODEL_ALT_KEY_PANEL_TABLE_COLUMN_MODELALT = "ModelAltKey.Editor.Column.ModelAlt";
	
	// Model Linking Editor
	public static final String MODEL_LINKING_EDITOR                      = "RtsFrame.Editor.ModelLinking";
	/**
	 * Every key from here to the overwrite-linkage title starts with "ModelLinkingEditor.", which
	 * keeps this editor's entries in one run of a sorted bundle file.
	 */
	public static final String MODEL_LINKING_EDITOR_TITLE                = "ModelLinkingEditor.Title";
	public static final String MODEL_LINKING_EDITOR_LINK_TO_LABEL        = "ModelLinkingEditor.LinkToLabel";
	public static final String MODEL_LINKING_EDITOR_MODEL_ALT_LABEL      = "ModelLinkingEditor.ModelAltLabel";
	public static final String MODEL_LINKING_EDITOR_DEFAULT_MODEL_TO_LINK = "ModelLinkingEditor.DefaultModelToLink";
	public static final String MODEL_LINKING_EDITOR_REFRESH_BTN          = "ModelLinkingEditor.Btn.Refresh";
	/**
	 * These constants lack the MODEL_LINKING_EDITOR prefix, but their keys still begin with
	 * "ModelLinkingEditor.", so their entries belong in this editor's block of the bundle.
	 */
	public static final String DEFAULT_MODEL_TO_LINK_EMPTY_MSG_TITLE     = "ModelLinkingEditor.DefaultModelToLink.EmptyMsg.Title";
	public static final String DEFAULT_MODEL_TO_LINK_EMPTY_MSG           = "ModelLinkingEditor.DefaultModelToLink.EmptyMsg";
	public static final String MODEL_LINKING_EDITOR_FORECAST_LABEL      = "ModelLinkingEditor.Label.Forecast";
	public static final String MODEL_LINKING_EDITOR_FORECASTRUN_LABEL   = "ModelLinkingEditor.Label.ForecastRun";
	/**
	 * Column header keys use ".Header.". The combined location-parameter header is its own key,
	 * not the location and parameter texts joined at run time.
	 */
	public static final String MODEL_LINKING_EDITOR_LOCATION_HEADER     = "ModelLinkingEditor.Header.Location";
	public static final String MODEL_LINKING_EDITOR_PARAMETER_HEADER    = "ModelLinkingEditor.Header.Parameter";
	public static final String MODEL_LINKING_EDITOR_MODEL_TO_LINK_HEADER = "ModelLinkingEditor.Header.ModelToLink";
	public static final String MODEL_LINKING_EDITOR_LOCATION_PARAMETER_HEADER = "ModelLinkingEditor.Header.LocationParameter";
	public static final String MODEL_LINKING_EDITOR_REPORT_HEADER        = "ModelLinkingEditor.Header.Report";
	/**
	 * The linking editor's menu keys use ".Menu.". Each menu item's text comes from its own entry,
	 * so adding an item means adding a constant and an entry.
	 */
	public static final String MODEL_LINKING_EDITOR_DYNAMIC_LINKAGE_MENU = "ModelLinkingEditor.Menu.DynamicLinkage";
	public static final String MODEL_LINKING_EDITOR_DUPLICATE_MENU       = "ModelLinkingEditor.Menu.DuplicateDataLocation";
	public static final String MODEL_LINKING_EDITOR_VIEW_LOCATIONS_MENU  = "ModelLinkingEditor.Menu.ViewLocations";
	public static final String MODEL_LINKING_EDITOR_SAVE_LINKAGES_TO_MODEL_MENU  = "ModelLinkingEditor.Menu.SaveLinkageToModel";
	public static final String MODEL_LINKING_EDITOR_HAS_DYNAMIC_LINKAGE_MSG     = "ModelLinkingEditor.Msg.HasDynamicLinkage";
	public static final String MODEL_LINKING_EDITOR_CLOSE_MENU           = "ModelLinkingEditor.Menu.Close";
	public static final String MODEL_LINKING_EDITOR_BASE_DATA            = "ModelLinkingEditor.BaseData";
	public static final String MODEL_LINKING_EDITOR_BROWSE_BUTTON        = "ModelLinkingEditor.Button.Browse";
	public static final String MODEL_LINKING_EDITOR_HIGHLIGHT_TEXT       = "ModelLinkingEditor.Highlight";
	public static final String MODEL_LINKING_EDITOR_NUM_RECORDS          = "ModelLinkingEditor.Label.NumRecords";
	public static final String MODEL_LINKING_EDITOR_EXTRACT_OPTION       = "ModelLinkingEditor.ExtractOption";
	/**
	 * Message/title pair for a data-location group size mismatch. The key just below, for
	 * duplicate linkages, has no ".Title" twin among the constants.
	 */
	public static final String MODEL_LINKING_EDITOR_DATALOC_GROUP_SIZE_MISMATCH_MSG = "ModelLinkingEditor.Msg.DataLocGroupSizeMismatch";
	public static final String MODEL_LINKING_EDITOR_DATALOC_GROUP_SIZE_MISMATCH_MSG_TITLE = "ModelLinkingEditor.Msg.DataLocGroupSizeMismatch.Title";
	public static final String MODEL_LINKING_EDITOR_DATA_LOC_GROUP_DUP_LINKAGES  = "ModelLinkingEditor.Msg.DataLocGroupDupLinkages";
	public static final String MODEL_LINKING_EDITOR_REFRESH_CHANGES_MSG          = "ModelLinkingEditor.Msg.OkToRefreshChanges";
	public static final String MODEL_LINKING_EDITOR_REFRESH_CHANGES_MSG_TITLE    = "ModelLinkingEditor.Msg.OkToRefreshChanges.Title";
	/**
	 * The out-of-date state has two keys, a message under ".Msg." and a tooltip under ".ToolTip.",
	 * so the two texts are maintained separately.
	 */
	public static final String MODEL_LINKING_EDITOR_ALT_OUT_OF_DATE_MSG          = "ModelLinkingEditor.Msg.AltOutOfDate";
	public static final String MODEL_LINKING_EDITOR_OUT_OF_DATE_TOOLTIP          = "ModelLinkingEditor.ToolTip.OutOfDate";
	public static final String MODEL_LINKING_EDITOR_SAVE_FAILED_MSG              = "ModelLinkingEditor.Msg.SaveFailed";
	public static final String MODEL_LINKING_EDITOR_SAVE_FAILED_MSG_TITLE        = "ModelLinkingEditor.Msg.SaveFailed.Title";
	public static final String MODEL_LINKING_EDITOR_SAVE_LINKAGES_TO_MODEL_MSG   = "ModelLinkingEditor.Msg.SaveLinkagesToModel";
	public static final String MODEL_LINKING_EDITOR_SAVE_LINKAGES_TO_MODEL_MSG_TITLE   = "ModelLinkingEditor.Msg.SaveLinkagesToModel.Title";
	public static final String MODEL_LINKING_EDITOR_FIRST_MODEL_LINKAGES_MSG     = "ModelLinkingEditor.Msg.FirstModelLinkagesWarning";
	/**
	 * The two success messages are split by save target, as the key text shows, one ending "Mlm"
	 * and one ending "Plugin"; each needs its own entry.
	 */
	public static final String MODEL_LINKING_EDITOR_SAVE_TO_MLM_SUCCESSFUL_MSG   = "ModelLinkingEditor.Msg.SaveToMlmSuccessful";
	public static final String MODEL_LINKING_EDITOR_SAVE_TO_PLUGIN_SUCCESSFUL_MSG = "ModelLinkingEditor.Msg.SaveToPluginSuccessful";
	public static final String MODEL_LINKING_EDITOR_SELECT_LINKAGES_BUTTON       = "ModelLinkingEditor.Button.SelectLinkages";
	/**
	 * Overwrite confirmation pair: the title key is the message key plus ".Title".
	 */
	public static final String MODEL_LINKING_EDITOR_OVERWRITE_LINKAGE_MSG        = "ModelLinkingEditor.Msg.OverwriteLinkages";
	public static final String MODEL_LINKING_EDITOR_OVERWRITE_LINKAGE_MSG_TITLE  = "ModelLinkingEditor.Msg.OverwriteLinkages.Title";

	// Post Editor
	public static final String POST_EDITOR                               = "RtsFrame.Editor.PostEditor";
	/**
	 * The post editor's keys are under "PostEditor."; the entry key "RtsFrame.Editor.PostEditor"
	 * on the line above follows the two-part editor scheme.
	 */
	public static final String POST_EDITOR_TITLE                         = "PostEditor.Title";
	public static final String POST_EDITOR_CLOSE_MENU                    = "PostEditor.Menu.Close";

	// Extract Run Editor
	public static final String EXTRACT_RUN_EDITOR                        = "RtsFrame.Editor.ExtractRunEditor";
	/**
	 * The extract run and post run editors each have only an entry key and a title key, under
	 * "ExtractRunEditor." and "PostRunEditor.".
	 */
	public static final String EXTRACT_RUN_EDITOR_TITLE                  = "ExtractRunEditor.Title";

	// Post Run Editor
	public static final String POST_RUN_EDITOR                           = "RtsFrame.Editor.PostRunEditor";
	public static final String POST_RUN_EDITOR_TITLE                     = "PostRunEditor.Title";

	// Extract Editor
	public static final String EXTRACT_EDITOR                            = "RtsFrame.Editor.ExtractEditor";
	/**
	 * Extract editor keys under "ExtractEditor.", with its menu items under ".Menu.".
	 */
	public static final String EXTRACT_EDITOR_TITLE                      = "ExtractEditor.Title";
	public static final String EXTRACT_EDITOR_CLOSE_MENU                 = "ExtractEditor.Menu.Close";
	public static final String EXTRACT_EDITOR_NEW_GROUP_MENU             = "ExtractEditor.Menu.NewGroup";
	public static final String EXTRACT_EDITOR_IMPORT21DX_MENU            = "ExtractEditor.Menu.ImportV21DX";
	public static final String EXTRACT_EDITOR_GROUPPANE_MENU             = "ExtractEditor.Menu.ViewGroupPane";

	// View Data Locations Dialog
	public static final String VIEW_DATA_LOCATIONS_DLG_TITLE             = "ViewDataLocationsDlg.Title";
	/**
	 * Dialog keys under "ViewDataLocationsDlg.". Labels (input/output, input, output) and column
	 * headers (downstream, type, path) are separate segments.
	 */
	public static final String VIEW_DATA_LOCATIONS_DLG_INPUT_OUTPUT_LABEL= "ViewDataLocationsDlg.Label.InputOutput";
	public static final String VIEW_DATA_LOCATIONS_DLG_INPUT_LABEL      = "ViewDataLocationsDlg.Label.Input";
	public static final String VIEW_DATA_LOCATIONS_DLG_OUTPUT_LABEL     = "ViewDataLocationsDlg.Label.Output";
	public static final String VIEW_DATA_LOCATIONS_DLG_DOWNSTREAM_HEADER= "ViewDataLocationsDlg.Header.Downstream";
	public static final String VIEW_DATA_LOCATIONS_DLG_TYPE_HEADER      = "ViewDataLocationsDlg.Header.Type";
	public static final String VIEW_DATA_LOCATIONS_DLG_PATH_HEADER      = "ViewDataLocationsDlg.Header.Path";

	// Default Time Window Panel
	public static final String DEFAULT_TW_PANEL_EDITOR                   = "RtsFrame.Editor.DefaultTimeWindow";
	/**
	 * The time-window panel's keys are under "DefaultTimeWindow."; the entry key under
	 * "RtsFrame.Editor." sits on the line above.
	 */
	public static final String DEFAULT_TW_PANEL_TITLE                    = "DefaultTimeWindow.Editor.Title";
	public static final String DEFAULT_TW_PANEL_EXTRACT_LABEL            = "DefaultTimeWindow.Label.Extract";
	public static final String DEFAULT_TW_PANEL_SIMULATION_LABEL         = "DefaultTimeWindow.Label.Simulation";
	public static final String DEFAULT_TW_PANEL_END_LABEL                = "DefaultTimeWindow.Label.End";
	public static final String DEFAULT_TW_PANEL_DEFAULT_TIMES_CHECK      = "DefaultTimeWindow.CheckBox.DefaultTimes";
	/**
	 * The three unit keys, hours, minutes and days, sit under "TimeIncrement." rather than the
	 * panel prefix, so their entries are not tied to this panel's block.
	 */
	public static final String TIME_INCREMENT_HOURS                      = "TimeIncrement.Hours";
	public static final String TIME_INCREMENT_MINUTES                    = "TimeIncrement.Minutes";
	public static final String TIME_INCREMENT_DAYS                       = "TimeIncrement.Days";

	// Forecast Run Selector Dialog
	public static final String FORECAST_RUN_SELECTOR                     = "RtsFrame.Editor.ForecastRunSelector";
	/**
	 * Run selector keys under "ForecastRunSelector.": a title, three table columns, and two
	 * message/title pairs for no runs selected and missing plugins.
	 */
	public static final String FORECAST_RUN_SELECTOR_TITLE               = "ForecastRunSelector.Title";
	public static final String FORECAST_RUN_SELECTOR_TABLE_SELECTED      = "ForecastRunSelector.Table.Selected";
	public static final String FORECAST_RUN_SELECTOR_TABLE_NAME          = "ForecastRunSelector.Table.Name";
	public static final String FORECAST_RUN_SELECTOR_TABLE_DESCRIPTION   = "ForecastRunSelector.Table.Description";
	public static final String FORECAST_RUN_SELECTOR_NO_RUNS_SELECTED    = "ForecastRunSelector.Msg.NoRunsSelected";
	public static final String FORECAST_RUN_SELECTOR_NO_RUNS_SELECTED_TITLE = "ForecastRunSelector.Msg.NoRunsSelected.Title";
	public static final String FORECAST_RUN_SELECTOR_MSG_MISSING_PLUGINS = "ForecastRunSelector.Msg.MissingPlugin";
	public static final String FORECAST_RUN_SELECTOR_MSG_MISSING_PLUGINS_TITLE = "ForecastRunSelector.Msg.MissingPlugin.Title";


	// Status Labels
	public static final String LOCKED_STATUS_UNLOCKED                    = "LockedStatus.Unlocked";
	/**
	 * Status keys come in small sets, one key per value: two each for the locked, archived and
	 * extracted states, and three for posting (not posted, posted, failed).
	 */
	public static final String LOCKED_STATUS_LOCKED                      = "LockedStatus.Locked";
	public static final String ARCHIVED_STATUS_NOT_ARCHIVED              = "ArchivedStatus.NotArchived";
	public static final String ARCHIVED_STATUS_ARCHIVED                  = "ArchivedStatus.Archived";
	public static final String POST_STATUS_NOT_POSTED		             = "PostStatus.NotPosted";
	public static final String POST_STATUS_POSTED	                     = "PostStatus.Posted";
	public static final String POST_STATUS_POST_FAILED	                 = "PostStatus.PostFailed";
	public static final String EXTRACT_STATUS_NOT_EXTRACTED              = "ExtractStatus.NotExtracted";
	public static final String EXTRACT_STATUS_EXTRACTED                  = "ExtractStatus.Extracted";

	// Links to Scripts Panel
	public static final String SCRIPTSPANEL_EDIT_MENU                    = "ScriptsPanel.Menu.Edit";
	/**
	 * The scripts panel keys share "ScriptsPanel."; the missing-script-file message and its title
	 * form a pair just below.
	 */
	public static final String SCRIPTSPANEL_MOVER_TITLE                  = "ScriptsPanel.Mover.Title";
	public static final String SCRIPTSPANEL_SCRIPT_FILE_DOESNT_EXIST     = "ScriptsPanel.Msg.ScriptFileDoesntExist";
	public static final String SCRIPTSPANEL_SCRIPT_FILE_DOESNT_EXIST_TITLE = "ScriptsPanel.Msg.ScriptFileDoesntExist.Title";
	/**
	 * Both browser-menu keys end in ".MenuAction.Title" and differ only in the first segment,
	 * ScriptsEditor versus ScriptsWindow.
	 */
	public static final String SCRIPT_EDITOR_BROWSER_MENU                = "ScriptsEditor.MenuAction.Title";
	public static final String SCRIPT_WINDOW_BROWSER_MENU                = "ScriptsWindow.MenuAction.Title";
	public static final String SCRIPTS_WINDOW_TITLE                      = "ScriptsWindow.Title";

	/**
	 * Map window menu keys under "MapWindow.Menu.".
	 */
	public static final String MAPWINDOW_WINDOW_MENU                     = "MapWindow.Menu.Window";
	public static final String MAPWINDOW_REDOCK_MENU                     = "MapWindow.Menu.Redock";
	public static final String MAPWINDOW_CLOSE_MENU                      = "MapWindow.Menu.Close";

	/**
	 * Single menu keys ending in ".Menu", each fetched on its own.
	 */
	public static final String EDIT_ALL_IMPACT_AREAS                     = "EditAllImpactAreas.Menu";
	public static final String EDIT_PROJECTS                             = "EditProjects.Menu";
	public static final String EDIT_DRAWING_PROPERTIES                   = "EditDrawingProperties.Menu";
	public static final String EDIT_WATERSHED_DATA                       = "EditWatershedData.Menu";
	public static final String LOGIN                                     = "Login.Menu";
	public static final String LOGOUT                                    = "Logout.Menu";
	public static final String DATA_VALIDATION                           = "DataValidation.Menu";
	public static final String DELETE_VALIDATION_LIST                    = "DeleteValidationList.Menu";
	public static final String CREATE_VALIDATION_LIST                    = "CreateValidateList.Menu";
	/**
	 * The menu key ends ".Menu" and this one ends ".Dialog" on the same base, so the two resolve
	 * to separate entries.
	 */
	public static final String CREATE_VALIDATION_LIST_TITLE              = "CreateValidateList.Dialog";

	/**
	 * Keys under the "Cwms." prefix, each ending in ".Menu".
	 */
	public static final String CWMS_DB_LOCATIONS                         = "Cwms.DbLocations.Menu";
	public static final String CWMS_DB_TIME_SERIES_DESCRIPTION           = "Cwms.DbTimeSeriesDesc.Menu";
	public static final String CWMS_DB_DATA_EXCHANGE                     = "Cwms.DbDataExchange.Menu";
	public static final String VALIDATE_TRANSFORM                        = "ValidateTransform.Menu";
	public static final String RUN_GAGE_INTERP                           = "RunGageInterp.Menu";
	
	
	// Copy ForecastRuns and Ensemble messages
	public static final String COPY_FORECAST_RUNS_PROGRESS_TITLE   = "CopyForecastRunsProgress.Title";
	/**
	 * Progress keys for copying runs are under "CopyForecastRunsProgress."; messages use ".Msg.",
	 * and the cancel message has a ".Title" twin.
	 */
	public static final String COPY_FORECAST_RUNS_PROGRESS_INITIALIZING = "CopyForecastRunsProgress.Msg.Initializing";
	public static final String COPY_FORECAST_RUNS_PROGRESS_COPYING_MODEL = "CopyForecastRunsProgress.Msg.CopyingModel";
	public static final String COPY_FORECAST_RUNS_PROGRESS_FAILED_TO_COPY = "CopyForecastRunsProgress.Msg.FailedToCopy";
	public static final String COPY_FORECAST_RUNS_UPDATE_DESC_CANCEL_MSG = "CopyForecastRunsProgress.Msg.UpdateDescCancel";
	public static final String COPY_FORECAST_RUNS_UPDATE_DESC_CANCEL_MSG_TITLE = "CopyForecastRunsProgress.Msg.UpdateDescCancel.Title";
	public static final String COPY_FORECAST_RUNS_UPDATE_DESC_TITLE= "CopyForecastRunsProgress.UpdateDesc.Title";
	/**
	 * Compute messages under "ForecastRun.Compute.Msg.". None of them has a ".Title" twin in this
	 * block, unlike most message keys above.
	 */
	public static final String COMPUTING_RUN                       = "ForecastRun.Compute.Msg.ComputingRun";
	public static final String SKIPPED_RUN                         = "ForecastRun.Compute.Msg.SkippedRun";
	public static final String INVALID_PLUGIN_TYPE                 = "ForecastRun.Compute.Msg.InvalidPlugin";
	public static final String SKIP_MODEL_COMPUTE                  = "ForecastRun.Compute.Msg.SkipModelCompute";
	public static final String FAILED_TO_OPEN_PROJECT              = "ForecastRun.Compute.Msg.FailedToOpenForecastProject";
	public static final String FAILED_TO_REOPEN_PROJECT            = "ForecastRun.Compute.Msg.FailedToReopenProject";
	public static final String COMPUTING_MODEL                     = "ForecastRun.Compute.Msg.ComputingModel";
	public static final String COMPUTE_STOPPED_BY_THRU_MODEL       = "ForecastRun.Compute.Msg.ComputeStoppedByThruModel";
	public static final String COMPUTE_CANCELED                    = "ForecastRun.Compute.Msg.ComputeCanceled";
	public static final String COMPUTE_RMI_ERROR                   = "ForecastRun.Compute.Msg.RmiError";
	public static final String COMPUTE_EXCEPTION                   = "ForecastRun.Compute.Msg.Exception";
	public static final String BAD_PROGRAM_ORDER                   = "ForecastRun.Compute.Msg.BadProgramOrder";
	
	// Extract and Post Reports
	public static final String EXTRACT_REPORT_LABEL                = "Results.ExtractReport.Label";
	/**
	 * The report label keys use the "Results." prefix. The report, button and log labels are three
	 * entries, even though two of them name the same report.
	 */
	public static final String EXTRACT_REPORT_BUTTON_LABEL         = "Results.ExtractReportButton.Label";
	public static final String EXTRACT_REPORT_LOG_LABEL            = "Results.ExtractLog.Label";
	public static final String POST_REPORT_LABEL                   = "Results.PostReport.Label";
	/**
	 * A lone key under "Forecast.Extract.Shared.". getString returns its text like any other key.
	 */
	public static final String SHARED_EXTRACT_FILE_MISSING         = "Forecast.Extract.Shared.File.Missing";
	
	// New Forecast Dialog
	public static final String NEW_FORECAST_DLG_SELECT_LABEL          = "NewForecastDlg.Label.SelectType";
	/**
	 * New-forecast dialog keys. ".Type." keys name the creation choices, and ".Column." keys name
	 * table headers.
	 */
	public static final String NEW_FORECAST_DLG_IMPORT_FILE           = "NewForecastDlg.Label.ImportForecast";
	public static final String NEW_FORECAST_DLG_IMPORT_HELP_FILE      = "NewForecastDlg.Label.HelpImportForecast";
	public static final String NEW_FORECAST_DLG_NEW_FORECAST          = "NewForecstDlg.Type.NewForecast";
	public static final String NEW_FORECAST_DLG_FROM_EXISTING_FORECAST= "NewForecastDlg.Type.FromExisting";
	public static final String NEW_FORECAST_DLG_FROM_ARCHIVED_FORECAST= "NewForecstDlg.Type.FromArchive";
	public static final String NEW_FORECAST_DLG_FROM_IMPORTED_FORECAST= "NewForecstDlg.Type.FromImport";
	public static final String NEW_FORECAST_DLG_FORECAST_NAME_COL	  = "NewForecastDlg.Column.ForecastName";
	public static final String NEW_FORECAST_DLG_FORECAST_DESC_COL	  = "NewForecastDlg.Column.ForecastDesc";
	public static final String NEW_FORECAST_DLG_SELECT_FORECAST_BTN   = "NewForecastDlg.Button.SelectForecast";
	/**
	 * Message/title pairs below follow the ".Title" suffix rule: existing forecast, import from
	 * another project, and existing folder.
	 */
	public static final String NEW_FORECAST_DLG_MSG_EXISTING_FORECAST = "NewForecastDlg.Msg.ExistingForecast";
	public static final String NEW_FORECAST_DLG_MSG_EXISTING_FORECAST_TITLE = "NewForecastDlg.Msg.ExistingForecast.Title";
	public static final String NEW_FORECAST_DLG_MSG_IMPORT_FILE_FROM_OTHER_PROJECT = "NewForecastDlg.Msg.ImportForecastFromOtherProject";
	public static final String NEW_FORECAST_DLG_MSG_IMPORT_FILE_FROM_OTHER_PROJECT_TITLE = "NewForecastDlg.Msg.ImportForecastFromOtherProject.Title";
	public static final String NEW_FORECAST_DLG_MSG_FOLDER_EXISTS_MSG		= "NewForecastDlg.Msg.ExistingFolder";
	public static final String NEW_FORECAST_DLG_MSG_FOLDER_EXISTS_MSG_TITLE = "NewForecastDlg.Msg.ExistingFolder.Title";
	
	
	/**
	 * The continue and import dialogs end the message key itself with ".Msg"
	 * ("NoFileSelected.Msg") next to ".Title", unlike most pairs, where the message key has no
	 * suffix.
	 */
	public static final String CONTINUE_FORECAST_DLG_MSG_NO_FILE_SELECTED_TITLE = "ContinueForecastDlg.Msg.NoFileSelected.Title";
	public static final String CONTINUE_FORECAST_DLG_MSG_NO_FILE_SELECTED_MSG   = "ContinueForecastDlg.Msg.NoFileSelected.Msg";
	
	public static final String IMPORT_FORECAST_DLG_MSG_NO_FILE_SELECTED_MSG     = "ImportForecastDlg.Msg.NoFileSelected.Msg";
	public static final String IMPORT_FORECAST_DLG_MSG_NO_FILE_SELECTED_TITLE   = "ImportForecastDlg.Msg.NoFileSelected.Title";
	

	/**
	 * Options keys under "ForecastOptions."; the title and the label keys each resolve separately.
	 */
	public static final String FORECAST_OPTIONS_TITLE                  = "ForecastOptions.Title";
	public static final String FORECAST_OPTIONS_ARCHIVE_LABEL          = "ForecastOptions.Label.Archive";
	public static final String FORECAST_OPTIONS_ARCHIVE_NAME_OPTIONS_LABEL  = "ForecastOptions.Label.ArchiveNameOptions";
	public static final String FORECAST_OPTIONS_ARCHIVE_NAME_LABEL          = "ForecastOptions.Label.ArchiveName";
	public static final String FORECAST_OPTIONS_OPEN_PROJECT_LABEL          = "ForecastOptions.Label.OpenProject";
	
	
	// Synchronize Dialog
	public static final String UPLOAD_WATERSHED_LABEL                    = "Tools.Menu.UploadWatershed";
	/**
	 * The upload and download menu keys have "Default" variants below them. These are four
	 * separate entries under "Tools.Menu.".
	 */
	public static final String DOWNLOAD_WATERSHED_LABEL                  = "Tools.Menu.DownloadWatershed";
	public static final String DEFAULT_UPLOAD_WATERSHED_LABEL            = "Tools.Menu.DefaultUploadWatershed";
	public static final String DEFAULT_DOWNLOAD_WATERSHED_LABEL          = "Tools.Menu.DefaultDownloadWatershed";
	public static final String FORECAST_INFO_PANEL_NAME                  = null;
	/**
	 * Synchronize keys under "SynchronizeWatershed.", running through the upload tooltip. Titles
	 * end ".Title", labels ".Label", and error texts "Error.Text".
	 */
	public static final String SYNCH_WATERSHED_REVIEW_TITLE              = "SynchronizeWatershed.Review.Title";
	public static final String SYNCH_WATERSHED_SELECT_FILE_SERVER_TITLE  = "SynchronizeWatershed.SelectFileServer.Title";
	public static final String SYNCH_WATERSHED_SELECT_LOCAL_TITLE        = "SynchronizeWatershed.SelectLocal.Title";
	public static final String SYNCH_WATERSHED_SELECT_REMOTE_TITLE       = "SynchronizeWatershed.SelectRemote.Title";
	public static final String SYNCH_WATERSHED_PROGRESS_TITLE            = "SynchronizeWatershed.Progress.Title";
	public static final String SYNCH_WATERSHED_LOCAL_WATERSHED_LABEL     = "SynchronizeWatershed.LocalWatershed.Label";
	public static final String SYNCH_WATERSHED_REMOTE_WATERSHED_LABEL    = "SynchronizeWatershed.RemoteWatershed.Label";
	public static final String SYNCH_WATERSHED_FILE_SERVER_LABEL         = "SynchronizeWatershed.FileServer.Label";
	public static final String SYNCH_WATERSHED_SYNCH_DIRECTION_LABEL     = "SynchronizeWatershed.SynchDirection.Label";
	public static final String SYNCH_WATERSHED_UPLOAD_LABEL              = "SynchronizeWatershed.Upload.Label";
	public static final String SYNCH_WATERSHED_DOWNLOAD_LABEL            = "SynchronizeWatershed.Download.Label";
	public static final String SYNCH_WATERSHED_LOGIN_BUTTON_TEXT         = "SynchronizeWatershed.LoginButton.Text";
	public static final String SYNCH_WATERSHED_SERVER_SETUP_BUTTON_TEXT  = "SynchronizeWatershed.ServerSetupButton.Text";
	public static final String SYNCH_WATERSHED_RECENT_WATERSHEDS_LABEL   = "SynchronizeWatershed.RecentWatersheds.Label";
	public static final String SYNCH_WATERSHED_SELECT_WATERSHED_LABEL    = "SynchronizeWatershed.SelectWatershed.Label";
	/**
	 * Error text keys end in "Error.Text". Their text is returned as-is by getString.
	 */
	public static final String SYNCH_WATERSHED_LOGIN_TO_FILE_SERVER_ERROR= "SynchronizeWatershed.LoginToFileServerError.Text";
	public static final String SYNCH_WATERSHED_SYNCHRONIZE_PROGRESS_TITLE= "SynchronizeWatershed.SynchronizeProgress.Title";
	public static final String SYNCH_WATERSHED_SYNCHRONIZE_WATERSHED_TITLE = "SynchronizeWatershed.SynchronizeWatershed.Title";
	public static final String SYNCH_WATERSHED_REVIEW_LABEL                = "SynchronizeWatershed.Review.Label";
	public static final String SYNCH_WATERSHED_DIRECTION_NOT_SPECIFIED     = "SynchronizeWatershed.DirectionNotSpecifiedError.Text";
	public static final String SYNCH_WATERSHED_LOCAL_NOT_DEFINED           = "SynchronizeWatershed.LocalWatershedNotDefinedError.Text";
	public static final String SYNCH_WATERSHED_REMOTE_NOT_DEFINED          = "SynchronizeWatershed.RemoteWatershedNotDefinedError.Text";
	public static final String SYNCH_WATERSHED_FILE_SERVER_NOT_DEFINED     = "SynchronizeWatershed.FileServerNotDefinedError.Text";
	public static final String SYNCH_WATERSHED_BROWSER_WRONG_TYPE          = "SynchronizeWatershed.BrowserWrongTypeError.Text";
	/**
	 * These constants start with SYNC_DLG but their keys sit under "SynchronizeWatershed.", while
	 * later SYNC_DLG constants use "SyncDialog.". The constant prefix does not tell the key
	 * prefix.
	 */
	public static final String SYNC_DLG_DOWNLOADING                      = "SynchronizeWatershed.Downloading.Text";
	public static final String SYNC_DLG_UPLOADING                        = "SynchronizeWatershed.Uploading.Text";
	public static final String SYNC_DLG_SYNCHONIZING                     = "SynchronizeWatershed.Synchronizing.Text";
	public static final String SYNC_DLG_UPLOAD_TOOLTIP                   = "SynchronizeWatershed.Upload.Tooltip";
	/**
	 * Archive file panel label keys under "ArchiveFilePanel.Label.".
	 */
	public static final String ARCHIVE_FILE_PANEL_FORECAST_NAME_LABEL    = "ArchiveFilePanel.Label.ForecastName";
	public static final String ARCHIVE_FILE_PANEL_ARCHIVED_BY_LABEL      = "ArchiveFilePanel.Label.ArchivedBy";
	public static final String ARCHIVE_FILE_PANEL_ARCHIVED_DATE_LABEL    = "ArchiveFilePanel.Label.ArchivedDate";
	public static final String ARCHIVE_FILE_PANEL_COMMENTS_LABEL         = "ArchiveFilePanel.Label.Comments";

	/**
	 * Generic menu item keys under "MenuItem."; "MenuItem.ViewLog" further down belongs to the
	 * same key family.
	 */
	public static final String DELETE_MENU          = "MenuItem.Delete";
	public static final String NEW_MENU             = "MenuItem.New";
	public static final String SAVE_MENU            = "MenuItem.Save";
	public static final String SAVE_AS_MENU         = "MenuItem.SaveAs";
	
	/**
	 * The run editor's menu items use "ForecastRunEditor.MenuItem.", a different prefix from
	 * "ForecastRun.Editor.", which the editor's other keys use.
	 */
	public static final String FORECAST_RUN_EDITOR_NEW_MENU     = "ForecastRunEditor.MenuItem.New";
	public static final String FORECAST_RUN_EDITOR_NEW_ENSEMBLE_MENU= "ForecastRunEditor.MenuItem.NewEnsemble";
	public static final String FORECAST_RUN_EDITOR_DELETE_RUN_MENU = "ForecastRunEditor.MenuItem.Delete";
	public static final String FORECAST_RUN_EDITOR_RENAME_MENU     = "ForecastRunEditor.MenuItem.Rename";

	// RTS Options Form
	public static final String DBI_URL_PAGE_NAME                   = "DBIUrlPage.Name";
	/**
	 * Options form page names end in ".Name"; "OptionsPage.Name" shares its prefix with the
	 * OptionsPage keys further down.
	 */
	public static final String OPTIONS_PAGE_NAME                   = "OptionsPage.Name";
	public static final String PLUGIN_INFO_PAGE_NAME               = "PluginInfoPage.Name";
	/**
	 * Column header keys for the plugin info page end in "Header", joined without a dot, as in
	 * "PluginInfoPage.PluginHeader".
	 */
	public static final String PLUGIN_INFO_PAGE_PLUGIN_HEADER      = "PluginInfoPage.PluginHeader";
	public static final String PLUGIN_INFO_PAGE_VERSION_HEADER     = "PluginInfoPage.VersionHeader";
	public static final String PLUGIN_INFO_PAGE_PROJECT_HEADER     = "PluginInfoPage.ProjectHeader";
	public static final String PLUGIN_INFO_PAGE_CS_HEADER          = "PluginInfoPage.CsHeader";
	public static final String PLUGIN_INFO_PAGE_SERVER_ALIVE_HEADER= "PluginInfoPage.AliveHeader";
	public static final String PLUGIN_INFO_PAGE_LOG_FILE_HEADER    = "PluginInfoPage.LogFileHeader";
	/**
	 * The reload and start button keys end in "Button", also joined without a dot.
	 */
	public static final String PLUGIN_INFO_PAGE_RELOAD_BTN         = "PluginInfoPage.ReloadButton";
	public static final String PLUGIN_INFO_PAGE_START_BTN          = "PluginInfoPage.StartButton";

	
	// Output Element
	public static final String OUTPUT_ELEMENT_OUTPUT_FAILED_MSG           = "OutputElement.Msg.OutputFailed";
	/**
	 * Output failure pair: the title key is the message key plus ".Title".
	 */
	public static final String OUTPUT_ELEMENT_OUTPUT_FAILED_MSG_TITLE     = "OutputElement.Msg.OutputFailed.Title";
	
	//watershed Panel
	public static final String  UPDATE_MAP_LAYERS = "NewWatershedPanel.UpdateMapLayers";
	
	//ArchiveForecast Dialog
	public static final String ARCHIVE_FORECAST_DLG_ARCHIVED_ON 			= "ArchiveForecastDlg.Label.ArchivedOn";
	/**
	 * Archive dialog label keys under "ArchiveForecastDlg.Label.".
	 */
	public static final String ARCHIVE_FORECAST_DLG_ARCHIVED_BY 			= "ArchiveForecastDlg.Label.ArchivedBy";
	public static final String ARCHIVE_FORECAST_DLG_FORECAST_NAME           = "ArchiveForecastDlg.Label.ForecastName";
	public static final String ARCHIVE_FORECAST_DLG_ARCHIVE_FILE            = "ArchiveForecastDlg.Label.ArchiveFile";
	public static final String ARCHIVE_FORECAST_DLG_ARCHIVE_FOLDER          = "ArchiveForecastDlg.Label.ArchiveFolder";
	
    /**
     * Menu key under "BrowserFrame.". It is separate from the "CwmsVue.menu" action key near the
     * top.
     */
    public static final String CWMSVUE_MENU_LABEL                           = "BrowserFrame.CwmsVueMenu";
	
	// View Log menu
	public static final String VIEW_LOG_MENU                    = "MenuItem.ViewLog";

	// OptionsPage
	public static final String OPTIONS_PAGE_TITLE                 = "OptionsPage.Title";
	/**
	 * "OptionsPage.Title" and "OptionsPage.CAVITitle" are separate entries; neither resolves to
	 * the other.
	 */
	public static final String OPTIONS_PAGE_TITLE_CAVI            = "OptionsPage.CAVITitle";
	public static final String OPTIONS_PAGE_ADVANCED_LABEL        = "OptionsPage.AdvancedOptionsDesc";
	public static final String OPTIONS_PAGE_ADVANCED_TOOLTIP      = "OptionsPage.AdvancedOptionsTooltip";
    public static String OPTIONS_PAGE_REOPEN_FORECAST_CHECK     = "OptionsPage.CheckBox.ReopenForecast";
    public static final String OPTIONS_PAGE_CAVI_2X_FORECAST_LOC_RADIO          = "OptionsPage.RadioButton.Cavi2xForecastLocation";
    public static final String OPTIONS_PAGE_CAVI_2X_FORECAST_LOC_RADIO_TOOLTIP  = "OptionsPage.RadioButton.Cavi2xForecastLocation";
    public static final String OPTIONS_PAGE_WATERSHED_FORECAST_LOC_RADIO        = "OptionsPage.RadioButton.WatershedDirectoryForecastLocation";
    public static final String OPTIONS_PAGE_WATERSHED_FORECAST_LOC_RADIO_TOOLTIP= "OptionsPage.RadioButton.WatershedDirectoryForecastLocation";
    /**
     * The advanced check box, description label and tooltip keys all begin "OptionsPage." and
     * resolve independently.
     */
    public static final String OPTIONS_PAGE_ADVANCED_CHECK        = "OptionsPage.CheckBox.AdvancedOptions";
    /**
     * Restart message/title pair: the title key is the message key plus ".Title".
     */
    public static final String OPTIONS_PAGE_ADVANCED_CHANGE_RESTART_MSG  = "OptionsPage.Msg.AdvancedChangeRestart";
    public static final String OPTIONS_PAGE_ADVANCED_CHANGE_RESTART_MSG_TITLE = "OptionsPage.Msg.AdvancedChangeRestart.Title";

    /**
     * A single action key; its text comes only from the bundle.
     */
    public static final String LAUNCH_PROGRAM_ACTION_LABEL        = "LaunchProgram.Action";
    
    public static final String FORECAST_TIMEWINDOW_EDITOR_TITLE   = "ForecastTimeWindowEditor.Title";

    /**
     * Shortcuts panel keys under "ShortCuts.Panel.". The three messages (enter location, duplicate
     * location, duplicate alias) each have a ".Title" twin.
     */
    public static final String SHORTCUTS_PANEL_TITLE               = "ShortCuts.Panel.Title";
    public static final String SHORTCUTS_PANEL_DELETE_BUTTON       = "ShortCuts.Panel.Button.Delete";
    public static final String SHORTCUTS_PANEL_ADD_BUTTON          = "ShortCuts.Panel.Button.Add";
    public static final String SHORTCUTS_PANEL_ENTER_LOCATION_MSG  = "ShortCuts.Panel.Msg.EnterLocation";
    public static final String SHORTCUTS_PANEL_ENTER_LOCATION_MSG_TITLE  = "ShortCuts.Panel.Msg.EnterLocation.Title";
    public static final String SHORTCUTS_PANEL_DUPLICATE_LOCATION_MSG  = "ShortCuts.Panel.Msg.DuplicateLocation";
    public static final String SHORTCUTS_PANEL_DUPLICATE_LOCATION_MSG_TITLE  = "ShortCuts.Panel.Msg.DuplicateLocation.Title";
    public static final String SHORTCUTS_PANEL_DUPLICATE_ALIAS_MSG  = "ShortCuts.Panel.Msg.DuplicateAlias";
    public static final String SHORTCUTS_PANEL_DUPLICATE_ALIAS_MSG_TITLE  = "ShortCuts.Panel.Msg.DuplicateAlias.Title";
    
    /**
     * The tools toolbar name is under "RtsFrame.Tools.", apart from the "Toolbar." keys used for
     * the other toolbar names.
     */
    public static final String RTS_TOOLS_TOOLBAR_NAME         = "RtsFrame.Tools.ToolbarName";
    public static final String INSTALL_INFO_EDITOR_ACTION     = "InstallInfoEditor.Action";
    
    /**
     * Compute testing keys under "ComputeTesting."; page keys and action keys differ in the second
     * segment.
     */
    public static final String COMPUTE_TESTING_PAGE_TITLE     = "ComputeTesting.Page.Title";
    public static final String COMPUTE_TESTING_PAGE_OPTIONS_CHECK     = "ComputeTesting.Page.Check.Option";
    public static final String COMPUTE_TESTING_RESULTS_COMPARE= "ComputeTesting.Action.ResultsCompare";
    public static final String COMPUTE_TESTING_SAVE_RESULTS   = "ComputeTesting.Action.SaveResults";
    public static final String COMPUTE_TESTING_CONFIG_EDITOR  = "ComputeTesting.Action.ConfigEditor";
    /**
     * Copy-results dialog keys: three ".Table." column keys and an overwrite message/title pair.
     */
    public static final String COPY_RESULTS_DIALOG_TITLE      = "CopyResultsDialog.Title";
    public static final String COPY_RESULTS_DIALOG_TABLE_SELECT_COLUMN = "CopyResultsDialog.Table.Select";
    public static final String COPY_RESULTS_DIALOG_TABLE_FORECAST_COLUMN = "CopyResultsDialog.Table.Forecast";
    public static final String COPY_RESULTS_DIALOG_TABLE_STATUS_COLUMN   = "CopyResultsDialog.Table.Status";
    public static final String COPY_RESULTS_DIALOG_OVERWRITE_REFERENCE_FILES_MSG = "CopyResultsDialog.Msg.OverwriteReferenceResults";
    public static final String COPY_RESULTS_DIALOG_OVERWRITE_REFERENCE_FILES_MSG_TITLE = "CopyResultsDialog.Msg.OverwriteReferenceResults.Title";

    /**
     * Compare-results dialog keys under "ComputeCompareResultsDlg.", with one label, two buttons
     * and one check box.
     */
    public static final String COMPUTE_COMPARE_RESULTS_DLG_TITLE              = "ComputeCompareResultsDlg.Title";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_CONFIG_FILE_LABEL  = "ComputeCompareResultsDlg.Label.ConfigFile";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_SELECT_FILE_BUTTON = "ComputeCompareResultsDlg.Button.SelectFile";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_RUN_TEST_BUTTON    = "ComputeCompareResultsDlg.Button.RunTest";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_COMPUTE_FIRST_CHECK= "ComputeCompareResultsDlg.Check.ComputeFirst";

    /**
     * Config file editor keys under "ComputeConfigFileEditor.". Menu items end in the action name,
     * and titles use ".Title." followed by the dialog kind.
     */
    public static final String COMPUTE_CONFIG_FILE_EDITOR_TITLE               = "ComputeConfigFileEditor.Title";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_FILE_LABEL          = "ComputeConfigFileEditor.Label.File";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_FILE_MENU           = "ComputeConfigFileEditor.Menu.File";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_ADD_SIM_MENU        = "ComputeConfigFileEditor.Menu.AddForecast";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_ADD_RUN_MENU        = "ComputeConfigFileEditor.Menu.AddForecastRun";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_REMOVE_RUN_MENU     = "ComputeConfigFileEditor.Menu.RemoveForecastRun";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_REMOVE_SIM_MENU     = "ComputeConfigFileEditor.Menu.RemoveForecast";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_ADD_DSSPATH_MENU    = "ComputeConfigFileEditor.Menu.AddDssPath";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_REMOVE_DSSPATH_MENU = "ComputeConfigFileEditor.Menu.RemoveDssPath";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_SAVE_MENU           = "ComputeConfigFileEditor.Menu.Save";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_SAVE_AS_MENU        = "ComputeConfigFileEditor.Menu.SaveAs";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_CLOSE_MENU          = "ComputeConfigFileEditor.Menu.Close";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_NEW_MENU            = "ComputeConfigFileEditor.Menu.New";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_OPEN_MENU           = "ComputeConfigFileEditor.Menu.Open";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_EDIT_MENU           = "ComputeConfigFileEditor.Menu.Edit";
	public static final String COMPUTE_CONFIG_FILE_NAME_LABEL        = "ComputeConfigFileEditor.Label.Name";
	public static final String COMPUTE_CONFIG_FILE_DESCRIPTION_LABEL = "ComputeConfigFileEditor.Label.Description";
	/**
	 * Six part labels, A through F, each its own key ending in "Part". A caller that shows all six
	 * makes six lookups.
	 */
	public static final String COMPUTE_CONFIG_FILE_A_PART_LABEL      = "ComputeConfigFileEditor.Label.APart";
	public static final String COMPUTE_CONFIG_FILE_B_PART_LABEL      = "ComputeConfigFileEditor.Label.BPart";
	public static final String COMPUTE_CONFIG_FILE_C_PART_LABEL      = "ComputeConfigFileEditor.Label.CPart";
	public static final String COMPUTE_CONFIG_FILE_D_PART_LABEL      = "ComputeConfigFileEditor.Label.DPart";
	public static final String COMPUTE_CONFIG_FILE_E_PART_LABEL      = "ComputeConfigFileEditor.Label.EPart";
	public static final String COMPUTE_CONFIG_FILE_F_PART_LABEL      = "ComputeConfigFileEditor.Label.FPart";
	public static final String COMPUTE_CONFIG_FILE_TOLERANCE_LABEL   = "ComputeConfigFileEditor.Label.Tolerance";
	/**
	 * These dialog title keys put the kind after ".Title." (Open, New, SaveAs), unlike the editor
	 * title key "ComputeConfigFileEditor.Title".
	 */
	public static final String COMPUTE_CONFIG_FILE_EDITOR_OPEN_TITLE = "ComputeConfigFileEditor.Title.Open";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_NEW_TITLE  = "ComputeConfigFileEditor.Title.New";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_SAVE_AS_TITLE  = "ComputeConfigFileEditor.Title.SaveAs";

	/**
	 * Results window keys; ".Text." keys sit beside ".Label." and ".Button." keys under the same
	 * prefix.
	 */
	public static final String RESULTS_WINDOW_TITLE                   = "ResultsWindow.Title";
	public static final String RESULTS_WINDOW_CONFIG_FILE_LABEL       = "ResultsWindow.Label.ConfigFile";
	public static final String RESULTS_WINDOW_COPY_TO_CLIPBOARD_BUTTON = "ResultsWindow.Button.CopyToClipboard";
	public static final String RESULTS_WINDOW_DATE_TEXT               = "ResultsWindow.Text.Date";
	public static final String RESULTS_WINDOW_RESULTS_FOR_TEXT        = "ResultsWindow.Text.ResultsFor";
	public static final String RESULTS_WINDOW_SCRIPT_FILE_TEXT        = "ResultsWindow.Text.ScriptFile";
	public static final String RESULTS_WINDOW_RESULTS_TYPE_TEXT       = "ResultsWindow.Text.ResultsType";
	/**
	 * The missing, invalid and out-of-tolerance text keys are three separate entries under
	 * "ResultsWindow.Text.".
	 */
	public static final String RESULTS_WINDOW_MISSING_TEXT            = "ResultsWindow.Text.Missing";
	public static final String RESULTS_WINDOW_INVALID_TEXT            = "ResultsWindow.Text.Invalid";
	public static final String RESULTS_WINDOW_OUTOFTOL_TEXT           = "ResultsWindow.Text.OutOfTol";
	
	public static final String FORECAST_INFO_EDITOR_TITLE             = "ForecastInfo.Editor.Title";

	// SyncronizeWatershedDlg
	public static final String SYNC_DLG_UPDATE_DESC                    = "SyncDialog.Label.UpdateDesc";
	/**
	 * Sync dialog keys under "SyncDialog.", split into label, title, action and menu segments.
	 */
	public static final String SYNC_DLG_PROGRESS_TITLE                 = "SyncDialog.Label.Progress";
	public static final String SYNC_DLG_DOWNLOAD_TITLE                 = "SyncDialog.Title.Download";
	public static final String SYNC_DLG_UPLOAD_TITLE                   = "SyncDialog.Title.Upload";
	public static final String SYNC_UPLOAD_ACTION                      = "SyncDialog.Action.Upload";
	public static final String SYNC_DOWNLOAD_ACTION                    = "SyncDialog.Action.Download";

	/**
	 * Sync dialog menu keys under "SyncDialog.Menu."; the file and view menus sit beside the
	 * revision-history and files-to-sync items.
	 */
	public static final String SYNC_DLG_FILE_MENU                      = "SyncDialog.Menu.File";
	public static final String SYNC_DLG_VIEW_MENU                      = "SyncDialog.Menu.View";
	public static final String SYNC_DLG_REV_HIST_MENU                  = "SyncDialog.Menu.RevHist";
	public static final String SYNC_DLG_FILES2_SYNC_MENU               = "SyncDialog.Menu.Files2Sync";
	
	/**
	 * Revision history keys. ".Label." and ".Header." keys name the same fields (number, author,
	 * date, description) as separate entries.
	 */
	public static final String REVISION_HIST_DLG_TITLE                 = "RevisionHistDlg.Title";
	public static final String REVISION_HIST_DLG_DETAILS_TITLE         = "RevisionHistDlg.Title.Details";
	public static final String REVISION_HIST_DLG_WATERSHED_LABEL       = "RevisionHistDlg.Label.Watershed";
	public static final String REVISION_HIST_DLG_NUMBER_LABEL          = "RevisionHistDlg.Label.Number";
	public static final String REVISION_HIST_DLG_AUTHOR_LABEL          = "RevisionHistDlg.Label.Author";
	public static final String REVISION_HIST_DLG_DATE_LABEL            = "RevisionHistDlg.Label.Date";
	public static final String REVISION_HIST_DLG_DESC_LABEL            = "RevisionHistDlg.Label.Desc";
	public static final String REVISION_HIST_DLG_TYPE_LABEL            = "RevisionHistDlg.Label.Desc";
	public static final String REVISION_HIST_DLG_FILES_LABEL           = "RevisionHistDlg.Label.Files";
	public static final String REVISION_HIST_DLG_NUMBER_HEADER         = "RevisionHistDlg.Header.Number";
	public static final String REVISION_HIST_DLG_AUTHOR_HEADER         = "RevisionHistDlg.Header.Author";
	public static final String REVISION_HIST_DLG_DATE_HEADER           = "RevisionHistDlg.Header.Date";
	public static final String REVISION_HIST_DLG_TYPE_HEADER           = "RevisionHistDlg.Header.Type";
	public static final String REVISION_HIST_DLG_DESC_HEADER           = "RevisionHistDlg.Header.Desc";
	public static final String REVISION_HIST_DLG_CHANGES_BTN           = "RevisionHistDlg.Button.Changes";
	public static final String REVISION_HIST_DLG_NO_FILES_FOUND        = "RevisionHistDlg.NoChangesFound";
	/**
	 * Found-files label and file-changes title keys, each resolved on its own.
	 */
	public static final String REVISION_HIST_DLG_FILES_FOUND_LABEL     = "RevisionHistDlg.Label.FilesFound";
	public static final String REVISION_HIST_DLG_FILES_CHANGED_TITLE   = "RevisionHistDlg.Title.FileChanges";
	

	/**
	 * Files-to-sync dialog keys. Three of the constants share LOGICAL_BLOCK in their names, but
	 * their keys are plain headers: "Header.File", "Header.Date" and "Header.Size".
	 */
	public static final String FILES2SYNC_DLG_TITLE                    = "Files2SyncDialog.Title";
	public static final String FILES2SYNC_DLG_LOGICAL_BLOCK_HEADER     = "Files2SyncDialog.Header.LogicalBlock";
	public static final String FILES2SYNC_DLG_LOGICAL_BLOCK_FILE       = "Files2SyncDialog.Header.File";
	public static final String FILES2SYNC_DLG_LOGICAL_BLOCK_DATE       = "Files2SyncDialog.Header.Date";
	public static final String FILES2SYNC_DLG_LOGICAL_BLOCK_SIZE       = "Files2SyncDialog.Header.Size";

	/**
	 * Popup keys for model alternative nodes under "ModelAltNode.Popup.".
	 */
	public static final String MODELALT_MENU_COMPUTE_THRU              = "ModelAltNode.Popup.ComputeThru";
	public static final String MODELALT_MENU_SKIP_MODEL                = "ModelAltNode.Popup.SkipModelCompute";
	
	/**
	 * New watershed panel keys. UPDATE_MAP_LAYERS, declared earlier, also uses the
	 * "NewWatershedPanel." prefix.
	 */
	public static final String NEW_WATERSHED_ADD_MAPS_BUTTON           = "NewWatershedPanel.Button.AddMaps";
	public static final String NEW_WATERSHED_MAP_LAYERS_LABEL          = "NewWatershedPanel.Label.MapLayers";
	public static final String NEW_WATERSHED_IMPORT_WATERSHED_CHECK    = "NewWatershedPanel.Check.ImportWatershed";
	public static final String NEW_WATERSHED_IMPORT_WATERSHED_LABEL    = "NewWatershedPanel.Label.ImportWatershed";
	public static final String NEW_WATERSHED_SERVER_LABEL              = "NewWatershedPanel.Label.Server";
	
	/**
	 * Confirmation keys under "NewWatershedConfirmation."; the fields text is split across two
	 * numbered label keys, "Fields1" and "Fields2".
	 */
	public static final String NEW_WATERSHED_CONFIRMATION_IMPORTING_FROM   = "NewWatershedConfirmation.Label.ImportingFrom";
	public static final String NEW_WATERSHED_CONFIRMATION_SUMMARY      = "NewWatershedConfirmation.Label.WatershedSummary";
	public static final String NEW_WATERSHED_CONFIRMATION_TITLE        = "NewWatershedConfirmation.Title.WatershedSummary";
	public static final String NEW_WATERSHED_CONFIRMATION_FIELDS1      = "NewWatershedConfirmation.Label.Fields1";
	public static final String NEW_WATERSHED_CONFIRMATION_FIELDS2      = "NewWatershedConfirmation.Label.Fields2";
	public static final String NEW_WATERSHED_CONFIRMATION_NOTE         = "NewWatershedConfirmation.Label.Note";
	/**
	 * The unit keys, English and SI, sit under ".Units.", a separate segment from the confirmation
	 * labels.
	 */
	public static final String NEW_WATERSHED_CONFIRMATION_ENGLISH_UNITS = "NewWatershedConfirmation.Units.English";
	public static final String NEW_WATERSHED_CONFIRMATION_SI_UNITS     = "NewWatershedConfirmation.Units.SI";
	
	/**
	 * Home page keys under "CwmsHomePage.": a check box, labels, a button and several messages.
	 */
	public static final String CWMS_HOME_PAGE_OVERRIDE_CHECKBOX= "CwmsHomePage.CheckBox.Override";
	public static final String CWMS_HOME_PAGE_LOCAL_CWMSHOME_LABEL   = "CwmsHomePage.Label.LocalCwmsHome";
	public static final String CWMS_HOME_PAGE_BROWSE_BUTTON    = "CwmsHomePage.Button.Browse";
	public static final String CWMS_HOME_PAGE_LOCAL_CWMSEXE_LABEL   = "CwmsHomePage.Label.LocalCwmsExe";
	/**
	 * The reset messages have no ".Title" twins; one title key, ending "CwmsSetVariables", sits
	 * among them.
	 */
	public static final String CWMS_HOME_PAGE_RESET_CWMS_HOME_MSG = "CwmsHomePage.Msg.ResetCwmsHome";
	public static final String CWMS_HOME_PAGE_CWMS_HOME_RESET_TO_MSG = "CwmsHomePage.Msg.CwmsHomeResetTo";
	public static final String CWMS_HOME_PAGE_CWMS_HOME_RESET_TO_DEFAULT_MSG = "CwmsHomePage.Msg.ResetToDefault";
	public static final String CWMS_HOME_PAGE_CWMS_EXE_RESET_TO_MSG = "CwmsHomePage.Msg.CwmsExeResetTo";
	public static final String CWMS_HOME_PAGE_PROGRAM_MUST_EXIT_MSG = "CwmsHomePage.Msg.ProgramMustExit";
	public static final String CWMS_HOME_PAGE_CWMS_SET_VARIABLES_MSG_TITLE = "CwmsHomePage.Msg.CwmsSetVariables";
	public static final String CWMS_HOME_PAGE_NO_CHANGES_MADE_MSG           = "CwmsHomePage.Msg.NoChangesMade";

	// Time windows
	public static final String TIME_WINDOW_EDITOR_TITLE      = "TimeWindowEditor.Title";
	/**
	 * Message keys for the four times under "Forecast.Msg.": start, extract, forecast and end.
	 */
	public static final String FORECAST_MSG_STARTTIME        = "Forecast.Msg.StartTime";
	public static final String FORECAST_MSG_EXTRACTTIME      = "Forecast.Msg.ExtractTime";
	public static final String FORECAST_MSG_FORECASTTIME     = "Forecast.Msg.ForecastTime";
	public static final String FORECAST_MSG_ENDTIME          = "Forecast.Msg.EndTime";

	// Model Linking Browser
	public static final String MODEL_LINKING_BROWSER_TITLE            = "ModelLinkingBrowser.Title";
	public static final String MODEL_LINKING_BROWSER_DEST_NAME_LABEL  = "ModelLinkingBrowser.Label.DestName";
	public static final String MODEL_LINKING_BROWSER_DEST_PARAM_LABEL = "ModelLinkingBrowser.Label.DestParameter";
	public static final String MODEL_LINKING_BROWSER_SRC_MODEL_LABEL = "ModelLinkingBrowser.Label.SrcModel";
	public static final String MODEL_LINKING_BROWSER_SRC_TABLE_LOCATION = "ModelLinkingBrowser.Table.Location";
	public static final String MODEL_LINKING_BROWSER_SRC_TABLE_PARAM = "ModelLinkingBrowser.Table.Parameter";
	public static final String MODEL_LINKING_BROWSER_SET_BUTTON = "ModelLinkingBrowser.Button.Set";
	public static final String MODEL_LINKING_BROWSER_CHECK_SHOWALL = "ModelLinkingBrowser.CheckBox.ShowAll";
	public static final String MODEL_LINKING_BROWSER_MENU_PROPERTIES = "ModelLinkingBrowser.Menu.Properties";
	
	// ForecastRunNode Glyph
	public static final String FORECASTRUN_GLYPH_NAME = "ForecastRun.Glyph.Name";
	/**
	 * The name and description keys for the forecast-run glyph sit under "ForecastRun.Glyph.".
	 */
	public static final String FORECASTRUN_GLYPH_DESCRIPTION = "ForecastRun.Glyph.Description";
	
	// ModelAlternativeNode Glyph
	public static final String MODELALTERNATIVE_GLYPH_NAME = "ModelAlternative.Glyph.Name";
	/**
	 * The model-alternative glyph uses the same name/description shape under
	 * "ModelAlternative.Glyph.".
	 */
	public static final String MODELALTERNATIVE_GLYPH_DESCRIPTION = "ModelAlternative.Glyph.Description";
	
	// MapLayers menu
	public static final String MAP_LAYERS_ADD_INTERNETMAP = "MapLayers.Menu.AddInternetMap";
	/**
	 * Map layer menu keys under "MapLayers.Menu.". The add keys end in the layer they name, and
	 * one remove key covers removal.
	 */
	public static final String MAP_LAYERS_ADD_GOOGLE_SATELLITE_MAP = "MapLayers.Menu.AddGoogleSatelliteMap";
	public static final String MAP_LAYERS_ADD_GOOGLE_STREET_MAP = "MapLayers.Menu.AddGoogleStreetMap";
	public static final String MAP_LAYERS_ADD_GOOGLE_TERRAIN_MAP = "MapLayers.Menu.AddGoogleTerrainMap";
	public static final String MAP_LAYERS_ADD_BING_MAP = "MapLayers.Menu.AddBingMap";
	public static final String MAP_LAYERS_ADD_OPENSTREET_MAP = "MapLayers.Menu.AddOpenStreetMap";
	public static final String MAP_LAYERS_REMOVE_INTERNET_MAP = "MapLayers.Menu.RemoveInternetMap";
	
	// Forecast freeze
	public static final String FORECAST_UNFREEZE_MSG = "Forecast.Unfreeze.Msg";
	/**
	 * The unfreeze and freeze pairs each have a ".Title" twin, and there is a separate comments
	 * label key.
	 */
	public static final String FORECAST_UNFREEZE_MSG_TITLE = "Forecast.Unfreeze.Msg.Title";
	public static final String FORECAST_FREEZE_MSG   = "Forecast.Freeze.Msg";
	public static final String FORECAST_FREEZE_MSG_TITLE  = "Forecast.Freeze.Msg.Title";
	public static final String FORECAST_FREEZE_COMMENTS_LABEL = "Forecast.Freeze.Label.Comments";
	
	// PlusRawDataBrowser
	public final static String NO_HOME_DEFINED = "Rts.Msg.NoHomeDefined";
	/**
	 * Declaring "final static" means the same as "static final", so these literal-valued fields
	 * are compile-time constants too, copied into callers at compile time.
	 */
	public final static String NO_EXE_DEFINED = "Rts.Msg.NoCwmsExeDefined";
	public final static String NO_WATERSHED_LOCATIONS_DEFINED = "Rts.Msg.NoWatershedLocationsDefined";
	/**
	 * The message/title pair for undefined watershed locations follows the ".Title" suffix rule.
	 */
	public final static String NO_WATERSHED_LOCATIONS_DEFINED_TITLE = "Rts.Msg.NoWatershedLocationsDefined.Title";
	/**
	 * Directory title keys under "Rts.Title.", each fetched separately.
	 */
	public final static String SELECT_HOME_DIR_TITLE = "Rts.Title.SelectHomeDir";
	public final static String SET_CWMS_EXE_DIR_TITLE = "Rts.Title.SetCwmsExeDir";
	public final static String SET_HOME_DIR_TITLE = "Rts.Title.SetHomeDir";

	// NewWatershedDialog
	public static final String NEW_WATERSHED_DIALOG_LOCATIONS_LABEL   = "NewWatershedDialog.Label.Locations";
	public static final String NEW_WATERSHED_DIALOG_BROWSE_LOCATION_MENU   = "NewWatershedDialog.Menu.BrowseLocation";
	/**
	 * This key belongs to "ForecastPostDlg.", despite sitting among the new-watershed keys.
	 * Groupings in this class are for reading only; lookup depends only on the key text.
	 */
	public static final String FORECAST_POST_DIALOG_TITLE             = "ForecastPostDlg.Title";
	public static final String NEW_WATERSHED_NO_TIMEZONE_MSG          = "NewWatershed.Msg.NoTimezone";
	/**
	 * Teaming-info pair: the title key is the message key plus ".Title".
	 */
	public static final String NEW_WATERSHED_SAVE_TEAMING_INFO_MSG          = "NewWatershed.Msg.SaveTeamingInfo";
	public static final String NEW_WATERSHED_SAVE_TEAMING_INFO_MSG_TITLE    = "NewWatershed.Msg.SaveTeamingInfo.Title";
	
	/**
	 * The extract and post report title keys sit under "Extract.Report." and "Post.Report.".
	 */
	public static final String EXTRACT_REPORT_TITLE  = "Extract.Report.Title";
	public static final String POST_REPORT_TITLE  = "Post.Report.Title";
	public static final String NEXT_STEPS_DLG_TITLE  = "NextStepsDlg.Title";
	/**
	 * Next-steps keys are numbered 1st through 8th, each step label with an ".Action" twin. Adding
	 * a ninth step needs two new keys and two new entries.
	 */
	public static final String NEXT_STEPS_DLG_1ST_STEP = "NextStepsDlg.Label.1stStep";
	public static final String NEXT_STEPS_DLG_1ST_STEP_ACTION = "NextStepsDlg.Label.1stStep.Action";
	public static final String NEXT_STEPS_DLG_2ND_STEP = "NextStepsDlg.Label.2ndStep";
	public static final String NEXT_STEPS_DLG_2ND_STEP_ACTION = "NextStepsDlg.Label.2ndStep.Action";
	public static final String NEXT_STEPS_DLG_3RD_STEP = "NextStepsDlg.Label.3rdStep";
	public static final String NEXT_STEPS_DLG_3RD_STEP_ACTION = "NextStepsDlg.Label.3rdStep.Action";
	public static final String NEXT_STEPS_DLG_4TH_STEP = "NextStepsDlg.Label.4thStep";
	public static final String NEXT_STEPS_DLG_4TH_STEP_ACTION = "NextStepsDlg.Label.4thStep.Action";
	public static final String NEXT_STEPS_DLG_5TH_STEP = "NextStepsDlg.Label.5thStep";
	public static final String NEXT_STEPS_DLG_5TH_STEP_ACTION = "NextStepsDlg.Label.5thStep.Action";
	public static final String NEXT_STEPS_DLG_6TH_STEP = "NextStepsDlg.Label.6thStep";
	public static final String NEXT_STEPS_DLG_6TH_STEP_ACTION = "NextStepsDlg.Label.6thStep.Action";
	public static final String NEXT_STEPS_DLG_7TH_STEP = "NextStepsDlg.Label.7thStep";
	public static final String NEXT_STEPS_DLG_7TH_STEP_ACTION = "NextStepsDlg.Label.7thStep.Action";
	public static final String NEXT_STEPS_DLG_8TH_STEP = "NextStepsDlg.Label.8thStep";
	public static final String NEXT_STEPS_DLG_8TH_STEP_ACTION = "NextStepsDlg.Label.8thStep.Action";
	/**
	 * The don't-show check box and close button keys end the next-steps block.
	 */
	public static final String NEXT_STEPS_DLG_DONT_SHOW_CHECK = "NextStepsDlg.Check.DontShow";
	public static final String NEXT_STEPS_DLG_CLOSE_BUTTON = "NextStepsDlg.Button.Close";

	/**
	 * A single time-zone label key for the project dialog.
	 */
	public static final String PROJECT_DIALOG_TZ_LABEL = "ProjectDialog.TzLabel";

	// Output Elements
	public static final String OUTPUT_ELEM_NO_RUNS_SELECTED    = "OutputElement.Msg.NoRunsSelected";
	/**
	 * Pair for no runs selected: the title key is the message key plus ".Title", under
	 * "OutputElement.Msg.".
	 */
	public static final String OUTPUT_ELEM_NO_RUNS_SELECTED_TITLE   = "OutputElement.Msg.NoRunsSelected.Title";
	
	/**
	 * Plot controller title and label keys under "PlotController.".
	 */
	public static final String PLOT_CONTROLLER_TITLE = "PlotController.Title";
	public static final String PLOT_CONTROLLER_PLOT_LABEL = "PlotController.Label.Plot";

	// Forecast Dashboard
	public static final String FORECAST_DASHBOARD_TITLE       = "ForecastDashboard.Title";
	/**
	 * Dashboard keys under "ForecastDashboard."; the edit and detach keys use ".Action.".
	 */
	public static final String FORECAST_DASHBOARD_RUN_LABEL   = "ForecastDashboard.Label.ForecastRun";
	public static final String FORECAST_DASHBOARD_EDIT_ACTION = "ForecastDashboard.Action.Edit";
	public static final String FORECAST_DASHBOARD_POPUP_ACTION    = "ForecastDashboard.Action.Detach";
	public static final String FORECAST_DASHBOARD_WINDOW_TITLE    = null;

	// Watershed defaults
	public static final String WATERSHED_DEFAULT_NAME        = "Watershed.DefaultName";
	/**
	 * The incorrect-server title key appends "Title" without a dot
	 * ("Watershed.IncorrectServerTitle"), so it differs from the ".Title" suffix used elsewhere.
	 */
	public static final String WATERSHED_INCORRECT_SERVER_MESSAGE = "Watershed.IncorrectServer";
	public static final String WATERSHED_INCORRECT_SERVER_TITLE = "Watershed.IncorrectServerTitle";

	// Data Location Properties Dialog
	public static final String DATA_LOC_PROP_DLG_TITLE      = "DataLocationPropDlg.Title";
	/**
	 * Data location property dialog label keys under "DataLocationPropDlg.Label.".
	 */
	public static final String DATA_LOC_PROP_DLG_MODEL_INPUT_LABEL  = "DataLocationPropDlg.Label.ModelInput";
	public static final String DATA_LOC_PROP_DLG_MODEL_LABEL        = "DataLocationPropDlg.Label.Model";
	public static final String DATA_LOC_PROP_DLG_LOCATION_LABEL     = "DataLocationPropDlg.Label.Location";
	public static final String DATA_LOC_PROP_DLG_PARAM_LABEL        = "DataLocationPropDlg.Label.Param";
	public static final String DATA_LOC_PROP_DLG_TYPE_LABEL         = "DataLocationPropDlg.Label.Type";
	public static final String DATA_LOC_PROP_DLG_PATH_LABEL         = "DataLocationPropDlg.Label.Path";
	public static final String DATA_LOC_PROP_DLG_SOURCE_LABEL       = "DataLocationPropDlg.Label.Source";
	public static final String DATA_LOC_PROP_DLG_INPUT_FROM_LABEL   = "DataLocationPropDlg.Label.InputFrom";

	/**
	 * The import action key and its keys-in-use message/title pair share "ImportModelAltKeys.".
	 */
	public static final String IMPORT_MODEL_ALT_KEYS   = "ImportModelAltKeys.Action";
	public static final String IMPORT_MODEL_ALT_KEYS_KEY_IN_USE_MSG = "ImportModelAltKeys.Msg.KeysInUse";
	public static final String IMPORT_MODEL_ALT_KEYS_KEY_IN_USE_MSG_TITLE = "ImportModelAltKeys.Msg.KeysInUse.Title";

	// Script Scheduler window and dialogs
	public static final String SCRIPT_SCHEDULER = "ScriptScheduler.Action"; 
	/**
	 * Scheduling dialog keys under "ScheduleScriptDlg.". Radios, labels and text units are
	 * separate segments.
	 */
	public static final String SCHEDULE_SCRIPT_DLG_TITLE                =  "ScheduleScriptDlg.Title";
	public static final String SCHEDULE_SCRIPT_DLG_JOB_NAME_LABEL       =  "ScheduleScriptDlg.Label.JobName";
	public static final String SCHEDULE_SCRIPT_DLG_SCRIPT_NAME_LABEL    =  "ScheduleScriptDlg.Label.ScriptName";
	public static final String SCHEDULE_SCRIPT_DLG_SINGLE_JOB_RADIO     =  "ScheduleScriptDlg.Radio.SingleJob";
	public static final String SCHEDULE_SCRIPT_DLG_RECURRING_JOB_RADIO  =  "ScheduleScriptDlg.Radio.RecurringJob";
	public static final String SCHEDULE_SCRIPT_DLG_START_DATE_LABEL     =  "ScheduleScriptDlg.Label.StartDate";
	public static final String SCHEDULE_SCRIPT_DLG_START_TIME_LABEL     =  "ScheduleScriptDlg.Label.StartTime";
	/**
	 * The client and server start-time label keys are two entries beside the plain start-time
	 * label.
	 */
	public static final String SCHEDULE_SCRIPT_DLG_START_TIME_CLIENT_LABEL  =  "ScheduleScriptDlg.Label.StartTimeClient";
	public static final String SCHEDULE_SCRIPT_DLG_START_TIME_SERVER_LABEL   =  "ScheduleScriptDlg.Label.StartTimeServer";
	/**
	 * The minute, hour and day text keys are three unit entries under ".Text.", separate from the
	 * "TimeIncrement." unit keys above.
	 */
	public static final String SCHEDULE_SCRIPT_DLG_MINUTE_TEXT          =  "ScheduleScriptDlg.Text.Minute";
	public static final String SCHEDULE_SCRIPT_DLG_HOUR_TEXT            =  "ScheduleScriptDlg.Text.Hour";
	public static final String SCHEDULE_SCRIPT_DLG_DAY_TEXT             =  "ScheduleScriptDlg.Text.Day";
	public static final String SCHEDULE_SCRIPT_DLG_RECURRENCE_INTERVAL_LABEL =  "ScheduleScriptDlg.RecurrenceLabel";
	/**
	 * Job status action key, separate from the scheduler action key.
	 */
	public static final String SCRIPT_JOB_STATUS_ACTION = "ScriptJobStatus.Action";

	// Time Zone label in info panel
	public static final String TIME_ZONE_LABEL              =  "TimeZone.Label";
	/**
	 * The display and watershed time-zone label keys sit beside "TimeZone.Label", each with its
	 * own entry.
	 */
	public static final String DISPLAY_TIME_ZONE_LABEL      =  "DisplayTimeZone.Label";
	public static final String WATERSHED_TIME_ZONE_LABEL    =  "WatershedTimeZone.Label";
	
	// Download action for drag-n-drop
	public static final String DOWNLOAD_FILE_LABEL                        = "DownloadFilesAction.Label";
	/**
	 * Download and upload action keys; the download chooser title has its own key under
	 * ".RmiChooser.".
	 */
	public static final String DOWNLOAD_FILE_RMICHOOSER_TITLE             = "DownloadFilesAction.RmiChooser.Title";
    public static final String UPLOAD_FILE_LABEL                          = "UploadFilesAction.Label";
	
	// Auto Forecast Dialog
	public static final String AUTO_FORECAST_DLG_TITLE                = "AutoForecastDlg.Title";
	/**
	 * Auto forecast dialog keys under "AutoForecastDlg.". Radios, checks and intervals use
	 * separate segments.
	 */
	public static final String AUTO_FORECAST_DLG_FORECAST_NAME_LABEL  = "AutoForecastDlg.Label.ForecastName";
	public static final String AUTO_FORECAST_DLG_SINGLE_FORECAST_RADIO= "AutoForecastDlg.Radio.SingleForecast";
	public static final String AUTO_FORECAST_DLG_RECURRING_FORECAST_RADIO = "AutoForecastDlg.Radio.RecurringForecast";
	public static final String AUTO_FORECAST_DLG_POST_RESULTS_CHECK   = "AutoForecastDlg.Check.PostResults";
	public static final String AUTO_FORECAST_DLG_ARCHIVE_CHECK        = "AutoForecastDlg.Check.Archive";
	public static final String AUTO_FORECAST_DLG_CLOSE_CAVI_CHECK     = "AutoForecastDlg.Check.CloseCavi";
	public static final String AUTO_FORECAST_DLG_DEFAULT_NAME_CHECK   = "AutoForecastDlg.Check.DefaultName";
	/**
	 * The hours and days interval keys are two entries under ".Interval.".
	 */
	public static final String AUTO_FORECAST_DLG_HOURS_INTERVAL       = "AutoForecastDlg.Interval.Hours";
	public static final String AUTO_FORECAST_DLG_DAYS_INTERVAL        = "AutoForecastDlg.Interval.Days";
	public static final String AUTO_FORECAST_DLG_BEFORE_FORECAST_LABEL   = "AutoForecastDlg.Label.BeforeForecast";
	public static final String AUTO_FORECAST_DLG_AFTER_FORECAST_LABEL    = "AutoForecastDlg.Label.AfterForecast";
	
	/**
	 * The validation messages below do not pair one to one with titles: NO_NAME_MSG and
	 * INVALID_NAME_MSG_TITLE differ in name, and several time messages share
	 * INVALID_TIME_MSG_TITLE. Callers choose which title goes with which message.
	 */
	public static final String AUTO_FORECAST_DLG_UPDATE_FORECAST_MSG    = "AutoForecastDlg.Msg.UpdateForecast";
	public static final String AUTO_FORECAST_DLG_UPDATE_FORECAST_MSG_TITLE = "AutoForecastDlg.Msg.UpdateForecast.Title";
	public static final String AUTO_FORECAST_DLG_NO_NAME_MSG = "AutoForecastDlg.Msg.NoName";
	public static final String AUTO_FORECAST_DLG_INVALID_NAME_MSG_TITLE = "AutoForecastDlg.Msg.InvalidName.Title";
	public static final String AUTO_FORECAST_DLG_NO_RUNS_MSG = "AutoForecastDlg.Msg.NoRuns";
	public static final String AUTO_FORECAST_DLG_INVALID_DATA_MSG_TITLE = "AutoForecastDlg.Msg.InvalidData.Title";
	public static final String AUTO_FORECAST_DLG_NO_FORECAST_TIME_MSG = "AutoForecastDlg.Msg.NoForecastTime";
	public static final String AUTO_FORECAST_DLG_INVALID_LOOKBACK_TIME_MSG="AutoForecastDlg.Msg.InvalidLookbackTime";
	public static final String AUTO_FORECAST_DLG_INVALID_TIME_MSG_TITLE = "AutoForecastDlg.Msg.InvalidTime.Title";
	public static final String AUTO_FORECAST_DLG_LOOKBACK_TIME_NOT_BEFORE_FORECAST_TIME_MSG = "AutoForecastDlg.Msg.LookbackTimeNotBeforeForecastTime";
	public static final String AUTO_FORECAST_DLG_INVALID_EXTRACT_TIME_MSG = "AutoForecastDlg.Msg.InvalidExtractTime";
	public static final String AUTO_FORECAST_DLG_EXTRACT_TIME_NOT_BEFORE_FORECAST_TIME_MSG = "AutoForecastDlg.Msg.ExtractTimeNotBeforeForecastTime";
	public static final String AUTO_FORECAST_DLG_INVALID_END_TIME_MSG = "AutoForecastDlg.Msg.InvalidEndTime";
	public static final String AUTO_FORECAST_DLG_END_TIME_NOT_AFTER_FORECAST_TIME_MSG = "AutoForecastDlg.Msg.EndTimeNotAfterForecastTime";
	public static final String AUTO_FORECAST_DLG_FORECAST_EXISTS_MSG = "AutoForecastDlg.Msg.ForecastExists";
	public static final String AUTO_FORECAST_DLG_FORECAST_EXISTS_MSG_TITLE = "AutoForecastDlg.Msg.ForecastExists.Title";
	/**
	 * The time-zone note and forecast-time label keys end in ".WarningLabel" and ".Label" under
	 * their own segments.
	 */
	public static final String AUTO_FORECAST_DLG_TIMEZONE_NOTE_LABEL = "AutoForecastDlg.TimeZone.WarningLabel";
	public static final String AUTO_FORECAST_DLG_FORECASTTIME_LABEL  = "AutoForecastDlg.ForecastTime.Label";
	/**
	 * Expiration pair: the title key is the message key plus ".Title".
	 */
	public static final String AUTO_FORECAST_DLG_EXPIRATION_BEFORE_SCHEDULED_MSG = "AutoForecastDlg.Msg.InvalidExpiration";
	public static final String AUTO_FORECAST_DLG_EXPIRATION_BEFORE_SCHEDULED_TITLE = "AutoForecastDlg.Msg.InvalidExpiration.Title";
	
	/**
	 * Action key for auto forecast, outside the dialog's prefix.
	 */
	public static final String AUTO_FORECAST_ACTION  = "AutoForecast.Action";
	
	// Repeat Panel
	public static final String REPEAT_PANEL_REPEATS_LABEL          = "RepeatPanel.Label.Repeats";
	/**
	 * Repeat panel keys. Its seven day check boxes run Sunday through Saturday, each a separate
	 * key.
	 */
	public static final String REPEAT_PANEL_RECURS_LABEL           = "RepeatPanel.Label.Recurs";
	public static final String REPEAT_PANEL_RECURS_ON_LABEL        = "RepeatPanel.Label.RecursOn";
	public static final String REPEAT_PANEL_SUNDAY_CHECK           = "RepeatPanel.Check.Sunday";
	public static final String REPEAT_PANEL_MONDAY_CHECK           = "RepeatPanel.Check.Monday";
	public static final String REPEAT_PANEL_TUESDAY_CHECK          = "RepeatPanel.Check.Tuesday";
	public static final String REPEAT_PANEL_WEDNESDAY_CHECK        = "RepeatPanel.Check.Wednesday";
	public static final String REPEAT_PANEL_THURSDAY_CHECK         = "RepeatPanel.Check.Thursday";
	public static final String REPEAT_PANEL_FRIDAY_CHECK           = "RepeatPanel.Check.Friday";
	public static final String REPEAT_PANEL_SATURDAY_CHECK         = "RepeatPanel.Check.Saturday";
	public static final String REPEAT_PANEL_EXPIRES_ON_CHECK       = "RepeatPanel.Check.ExpiresOn";
	/**
	 * Interval keys run from minutely through monthly, then indefinitely. Each is its own entry
	 * under "RepeatPanel.Interval.".
	 */
	public static final String REPEAT_PANEL_MINUTELY_INTERVAL      = "RepeatPanel.Interval.Minutely";
	public static final String REPEAT_PANEL_HOURLY_INTERVAL        = "RepeatPanel.Interval.Hourly";
	public static final String REPEAT_PANEL_DAILY_INTERVAL         = "RepeatPanel.Interval.Daily";
	public static final String REPEAT_PANEL_WEEKLY_INTERVAL        = "RepeatPanel.Interval.Weekly";
	public static final String REPEAT_PANEL_MONTHLY_INTERVAL       = "RepeatPanel.Interval.Monthly";
	public static final String REPEAT_PANEL_INDEFINITELY           = "RepeatPanel.Interval.Indefinitely";
	/**
	 * The month, day and week label keys under "RepeatPanel.Label.".
	 */
	public static final String REPEAT_PANEL_MONTHS_LABEL           = "RepeatPanel.Label.Months";
	public static final String REPEAT_PANEL_DAYS_LABEL             = "RepeatPanel.Label.Days";
	public static final String REPEAT_PANEL_WEEK_LABEL             = "RepeatPanel.Label.Week";

	//CopyAltDataDlg
	public final static String COPY_ALT_DATA_DLG_SAVE_TO_BASE_TITLE          = "CopyAltDataDlg.Title.SaveToBase";
	/**
	 * Copy alt data dialog title keys under "CopyAltDataDlg.Title.", one per mode.
	 */
	public final static String COPY_ALT_DATA_DLG_REPLACE_FROM_BASE_TITLE     = "CopyAltDataDlg.Title.ReplaceFromBase";
	public final static String COPY_ALT_DATA_DLG_SAVE_MODIFIED_TITLE         = "CopyAltDataDlg.Title.SaveModifed";
	public final static String COPY_ALT_DATA_DLG_CANCEL_EDITS_TITLE          = "CopyAltDataDlg.Title.CancelEdits";
	
	/**
	 * Label keys under "CopyAltDataDlg.Label.".
	 */
	public final static String COPY_ALT_DATA_DLG_FORECAST_LABEL              = "CopyAltDataDlg.Label.Forecast";
	public final static String COPY_ALT_DATA_DLG_COPY_CHANGES_LABEL          = "CopyAltDataDlg.Label.CopyChanges";
	public final static String COPY_ALT_DATA_DLG_FORECAST_RUN_LABEL          = "CopyAltDataDlg.Label.ForecastRun";

	/**
	 * Column header keys under "CopyAltDataDlg.Header.", each fetched on its own.
	 */
	public final static String COPY_ALT_DATA_DLG_COPY_DATA_HEADER            = "CopyAltDataDlg.Header.CopyData";
	public final static String COPY_ALT_DATA_DLG_PROGRAM_HEADER              = "CopyAltDataDlg.Header.Program";
	public final static String COPY_ALT_DATA_DLG_MODEL_ALT_HEADER            = "CopyAltDataDlg.Header.ModelAlt";
	public final static String COPY_ALT_DATA_DLG_MODEL_ID_HEADER             = "CopyAltDataDlg.Header.ModelId";
	public final static String COPY_ALT_DATA_DLG_RESTORE_DATA_HEADER         = "CopyAltDataDlg.Header.RestoreData";
	public final static String COPY_ALT_DATA_DLG_SAVE_DATA_HEADER            = "CopyAltDataDlg.Header.SaveData";
	public final static String COPY_ALT_DATA_DLG_CANCEL_EDITS_HEADER         = "CopyAltDataDlg.Header.CancelEdits";
	public final static String COPY_ALT_DATA_DLG_FORECAST_RUN_HEADER         = "CopyAltDataDlg.Header.ForecastRun";

	/**
	 * Check-box keys for copying to and from the server.
	 */
	public final static String COPY_ALT_DATA_DLG_COPY_TO_SERVER_CHECK        = "CopyAltDataDlg.Check.CopyToServer";
	public final static String COPY_ALT_DATA_DLG_COPY_FROM_SERVER_CHECK      = "CopyAltDataDlg.Check.CopyFromServer";

	/**
	 * Button keys under "CopyAltDataDlg.Button.". The save-base-to-master constant below uses a
	 * ".Check." key despite sitting among buttons.
	 */
	public final static String COPY_ALT_DATA_DLG_SAVE_ITEMS_BUTTON           = "CopyAltDataDlg.Button.SaveItems";
	public final static String COPY_ALT_DATA_DLG_SAVE_NONE_BUTTON            = "CopyAltDataDlg.Button.SaveNone";
	public final static String COPY_ALT_DATA_DLG_SAVE_BASE_TO_MASTER_CHECK   = "CopyAltDataDlg.Check.CopyBaseToServer";
	/**
	 * The two no-master keys use ".ToolTip.", a separate segment from the messages below.
	 */
	public final static String COPY_ALT_DATA_DLG_NO_MASTER_WATERSHED         = "CopyAltDataDlg.ToolTip.NoMasterWatershed";
	public final static String COPY_ALT_DATA_DLG_NO_MASTER_FORECAST          = "CopyAltDataDlg.ToolTip.NoMasterForecast";
	public final static String COPY_ALT_DATA_DLG_REPLACE_ITEMS_BUTTON        = "CopyAltDataDlg.Button.ReplaceItems";
	public final static String COPY_ALT_DATA_DLG_CANCEL_EDITS_BUTTON         = "CopyAltDataDlg.Button.CancelEdits";
	public final static String COPY_ALT_DATA_DLG_CANCEL_BUTTON               = "CopyAltDataDlg.Button.Cancel";
	public final static String COPY_ALT_DATA_DLG_CLOSE_BUTTON                = "CopyAltDataDlg.Button.Close";
	public final static String COPY_ALT_DATA_DLG_OK_BUTTON                   = "CopyAltDataDlg.Button.Ok";

	/**
	 * The dialog's three messages under ".Msg." have no ".Title" twins.
	 */
	public final static String COPY_ALT_DATA_DLG_NO_ROWS_SELECTED_MSG        = "CopyAltDataDlg.Msg.NoRowsSelected";
	public final static String COPY_ALT_DATA_DLG_NO_WATERSHED_ON_SERVER_MSG  = "CopyAltDataDlg.Msg.NoWatershedOnServer";
	public final static String COPY_ALT_DATA_DLG_WATERSHED_ON_SERVER_MSG     = "CopyAltDataDlg.Msg.WatershedOnServer";
	
	// AutoForecast Mgr stuff
	public final static String AUTO_FORECAST_MGR_NAME = "AutoForecastMgr.Name";
	/**
	 * Auto forecast manager and table keys. The table header keys end in the column name under
	 * "AutoForecastTable.Header.".
	 */
	public final static String AUTOFORECAST_TABLE_TITLE = "AutoForecastTable.Title";
	public static final String AUTOFORECAST_TABLE_NAME_HEADER = "AutoForecastTable.Header.Name";
	public final static String AUTOFORECAST_TABLE_TIME_HEADER = "AutoForecastTable.Header.Time";
	public final static String AUTOFORECAST_TABLE_RUNS_HEADER = "AutoForecastTable.Header.Runs";
	public final static String AUTOFORECAST_TABLE_TYPE_HEADER = "AutoForecastTable.Header.Type";
	
	/**
	 * Status button key under "AutoForecastTable.Button.".
	 */
	public static final String AUTOFORECAST_STATUS_BUTTON = "AutoForecastTable.Button.Status";
	
	// Months
	public final static String MONTHS_JANUARY = "Months.January";
	/**
	 * One key per calendar month, January to December, in calendar order. A caller that needs a
	 * month name by index must map the index to these constants itself.
	 */
	public final static String MONTHS_FEBRUARY = "Months.February";
	public final static String MONTHS_MARCH = "Months.March";
	public final static String MONTHS_APRIL = "Months.April";
	public final static String MONTHS_MAY = "Months.May";
	public final static String MONTHS_JUNE = "Months.June";
	public final static String MONTHS_JULY = "Months.July";
	public final static String MONTHS_AUGUST = "Months.August";
	public final static String MONTHS_SEPTEMBER = "Months.September";
	public final static String MONTHS_OCTOBER = "Months.October";
	public final static String MONTHS_NOVEMBER = "Months.November";
	public final static String MONTHS_DECEMBER = "Months.December";
	
	// Forecast replace from server
	public final static String FORECAST_REPLACE_FROM_SERVER = "Forecast.ReplaceFromServer";
	/**
	 * The replace-from-server and save-to-server keys are two entries under "Forecast.".
	 */
	public final static String FORECAST_SAVE_TO_SERVER = "Forecast.SaveToServer";
	
	// DefaultModelToLinkDialog
	
	public static final String DEFAULT_MODEL_TO_LINK_DLG_TITLE = "DefaultModelToLinkDlg.Title";
	/**
	 * Keys for the default-model-to-link dialog, under "DefaultModelToLinkDlg.".
	 */
	public static final String DEFAULT_MODEL_TO_LINK_DLG_REPLACE_ALL_MSG = "DefaultModelToLinkDlg.Msg.ReplaceAll";
	public static final String DEFAULT_MODEL_TO_LINK_DLG_REPLACE_SELECTED_MSG = "DefaultModelToLinkDlg.Msg.ReplaceSelected";
	/**
	 * "DefaultModelToLinkDlg.Msg.Title" extends the key "DefaultModelToLinkDlg.Msg" used by
	 * DEFAULT_MODEL_TO_LINK_DLG_MESSAGE below. A key that is a prefix of another is still a
	 * separate entry.
	 */
	public static final String DEFAULT_MODEL_TO_LINK_DLG_REPLACE_TITLE = "DefaultModelToLinkDlg.Msg.Title";

	public static final String DEFAULT_MODEL_TO_LINK_DLG_MESSAGE = "DefaultModelToLinkDlg.Msg";
	
	// No connection to RTS message
	public final static String NO_NETWORK_SERVER_CONNECTION="NoNetworkServerConnection.Msg";
	/**
	 * Title key for the no-connection message; it ends ".Title" on the "NoNetworkServerConnection"
	 * base, whose message key ends ".Msg".
	 */
	public final static String NO_NETWORK_SERVER_CONNECTION_TITLE="NoNetworkServerConnection.Title";

	/**
	 * Menu item key under "AnimationDelayDialogAction.".
	 */
	public final static String ANIMATION_DELAY_DIALOG_ACTION = "AnimationDelayDialogAction.MenuItem";
	
	
	// RestoreForecast Dialog
	public static final String FORECAST_RESTORE_NO_FORECASTS_MSG = "ForecastRestore.Msg.NoForecasts";
    /**
     * The no-forecasts pair follows the ".Title" suffix rule; the dialog's title and label keys
     * use "RestoreForecastDlg.".
     */
    public static final String FORECAST_RESTORE_NO_FORECASTS_MSG_TITLE = "ForecastRestore.Msg.NoForecasts.Title";
    public static final String RESTORE_FORECAST_DLG_TITLE = "RestoreForecastDlg.Title";
    public static final String RESTORE_FORECAST_DLG_FORECAST_LABEL = "RestoreForecastDlg.Label.Forecast";
	
	//DataValidation
	public final static String DATAVALIDATION_DELETE_CONFIRM_MSG 	="DataValidation.Delete.ConfirmMsg";
	/**
	 * The delete confirmation message and title keys end "ConfirmMsg" and "ConfirmTitle", joined
	 * without a dot.
	 */
	public final static String DATAVALIDATION_DELETE_CONFIRM_TITLE 	="DataValidation.Delete.ConfirmTitle";
	
    /**
     * The view and edit action keys under "ServerFileAction.".
     */
    public static final String VIEW_SERVER_FILE_ACTION = "ServerFileAction.View"; 
    public static final String EDIT_SERVER_FILE_ACTION = "ServerFileAction.Edit"; 
     
    // TimeWindowTab
    public static final String TIMEWINDOW_TAB_SPECIFIC_RADIO = "TimeWindowTab.Radio.Specific";
    /**
     * Time-window tab keys. The update-maps button has a tooltip key formed by appending
     * ".Tooltip".
     */
    public static final String TIMEWINDOW_TAB_RELATIVE_RADIO = "TimeWindowTab.Radio.Relative";
    public static final String TIMEWINDOW_TAB_UPDATE_MAPS_BUTTON = "TimeWindowTab.UpdateMaps.Button";
    public static final String TIMEWINDOW_TAB_UPDATE_MAPS_BUTTON_TOOLTIP = "TimeWindowTab.UpdateMaps.Button.Tooltip";
	// NewGridSet Dialog
    public static final String NEW_GRIDSET_DIALOG_TITLE = "NewGridSet.Dialog.Title"; 
	// Gridded Data Chooser
    public static final String DELETE_GRIDDED_DATA_CHOOSER_TITLE = "Delete.GriddedData.Chooser.Title"; 
	//AutoForecastDlg
    public final static String AUTO_FORECAST_DLG_TIME_ZONE_LABEL = "AutoForecastDlg.TimeZone.Label";
   
    // Repeat Panel
    public final static String REPEAT_PANEL_NO_RECURRENCE_INTERVAL_MSG = "RepeatPanel.Msg.NoRecurrenceInterval";
    /**
     * Repeat panel validation pairs (no interval, no day, multiple days), each with a ".Title"
     * twin.
     */
    public final static String REPEAT_PANEL_NO_RECURRENCE_INTERVAL_TITLE = "RepeatPanel.Msg.NoRecurrenceInterval.Title";
    public final static String REPEAT_PANEL_NO_DAY_CHECKED_MSG = "RepeatPanel.Msg.NoDayChecked";
    public final static String REPEAT_PANEL_NO_DAY_CHECKED_TITLE = "RepeatPanel.Msg.NoDayChecked.Title";
    public final static String REPEAT_PANEL_MULTIPLE_DAYS_CHECKED_MSG = "RepeatPanel.Msg.MultipleDaysChecked";
    public final static String REPEAT_PANEL_MULTIPLE_DAYS_CHECKED_TITLE = "RepeatPanel.Msg.MultipleDaysChecked.Title";
    
    // Edit Dashboard Dialog
    public static final String EDIT_DASHBOARD_SCRIPTS = "EditDashboard.Label.Scripts";
    /**
     * Edit dashboard keys. Each label key has a ".Desc." counterpart for the same item.
     */
    public static final String EDIT_DASHBOARD_FORECASTRUN = "EditDashboard.Label.ForecastRun";
    public static final String EDIT_DASHBOARD_FORECAST = "EditDashboard.Label.Forecast";
    public static final String EDIT_DASHBOARD_FORECAST_DESC = "EditDashboard.Desc.Forecast";
    public static final String EDIT_DASHBOARD_FORECASTRUN_DESC = "EditDashboard.Desc.ForecastRun";
    public static final String EDIT_DASHBOARD_SCRIPTS_DESC = "EditDashboard.Desc.Scripts";

    // Single Repeat Panel
    public final static String SINGLE_REPEAT_PANEL_REPEATS_LABEL = "SingleRepeatPanel.Label.RepeatsEvery";
    /**
     * Single repeat panel keys. The two missing-amount messages each have a ".Title" twin.
     */
    public final static String SINGLE_REPEAT_PANEL_DURATION_OF_LABEL = "SingleRepeatPanel.Label.DurationOf";
    public final static String SINGLE_REPEAT_PANEL_INDEFINITELY = "SingleRepeatPanel.Indefinitely";
    public final static String SINGLE_REPEAT_PANEL_MISSING_REPEAT_AMT_MSG = "SingleRepeatPanel.Msg.MissingRepeatAmt";
    public final static String SINGLE_REPEAT_PANEL_MISSING_REPEAT_AMT_MSG_TITLE = "SingleRepeatPanel.Msg.MissingRepeatAmt.Title";
    public final static String SINGLE_REPEAT_PANEL_MISSING_DURATION_AMT_MSG = "SingleRepeatPanel.Msg.MissingDurationAmt";
    public final static String SINGLE_REPEAT_PANEL_MISSING_DURATION_AMT_MSG_TITLE = "SingleRepeatPanel.Msg.MissingDurationAmt.Title";

    // ForecastLocationFolder Selection
    public final static String SELECT_WKSP_LOC_DLG_TITLE = "SelectWkspLocDlg.Title";
    /**
     * Location selection keys under "SelectWkspLocDlg."; the existing-workspaces message has a
     * title twin and a no-existing variant.
     */
    public static final String SELECT_WKSP_LOC_DLG_LOCATIONS = "SelectWkspLocDlg.Label.Locations";
    public static final String SELECT_WKSP_LOC_DLG_EXISTING_WKSP_MENU = "SelectWkspLocDlg.Menu.ExistingWorkspaces";
    public final static String SELECT_WKSP_LOC_DLG_EXISTING_WKSP_MSG = "SelectWkspLocDlg.Msg.ExistingWorkspaces";
    public final static String SELECT_WKSP_LOC_DLG_EXISTING_WKSP_MSG_TITLE = "SelectWkspLocDlg.Msg.ExistingWorkspaces.Title";
    public final static String SELECT_WKSP_LOC_DLG_NO_EXISTING_WKSP_MSG = "SelectWkspLocDlg.Msg.NoExistingWorkspaces";

    // OpenUsersMannualAction dialogs
    public final static String OPEN_USERS_MANNUAL_ACTION_NO_FILE_EXISTS_TITLE = "OpenUsersMannualDlg.Msg.NoHelpFileExists.Title";
    /**
     * Message key for a missing help file; its title key is the same with ".Title" added.
     */
    public final static String OPEN_USERS_MANNUAL_ACTION_NO_FILE_EXISTS_MSG = "OpenUsersMannualDlg.Msg.NoHelpFileExists";
    
    // RevisionTypes
    public final static String REVISION_TYPE_DOWNLOAD = "RevisionType.Download";
    /**
     * Revision type keys under "RevisionType.", one per type.
     */
    public final static String REVISION_TYPE_UPLOAD = "RevisionType.Upload";
    public final static String REVISION_TYPE_SHAREd = "RevisionType.Shared";
    
    /**
     * Not-syncable pair: the title key is the message key plus ".Title".
     */
    public final static String SYNC_ACTION_NOT_SYNCABLE_MSG        = "SyncAction.Msg.NoSyncable";
    public final static String SYNC_ACTION_NOT_SYNCABLE_MSG_TITLE  = "SyncAction.Msg.NoSyncable.Title";

    // Simple menus
    public final static String COPY_DATA_TO_SERVER            = "RtsFrame.Action.CopyDataToServer";
    /**
     * Log file key under "OutputElement.", beside the output element messages.
     */
    public final static String LOGFILE_OUTPUT                 = "OutputElement.LogFile";
    
    // TimeZoneMenu
    public final static String TIME_ZONE_LOCAL_ACTION         = "TimeZone.LocalTimeZone";
    /**
     * Time-zone action keys under "TimeZone.". They share that prefix with "TimeZone.Label", but
     * each is its own entry.
     */
    public final static String TIME_ZONE_WATERSHED_ACTION     = "TimeZone.WatershedTimeZone";
    public final static String TIME_ZONE_UTC_ACTION           = "TimeZone.UTCTimeZone";
    public final static String TIME_ZONE_CUSTOM_ACTION        = "TimeZone.CustomTimeZone";
    
    // ForecastRunNode labels
    public final static String FORECASTRUN_NODE_ENSEMBLE_LABEL   = "ForecastNode.Label.Ensemble";

	// EnsembleRun
	public static final String ENSEMBLE_RUN_DIR = "EnsembleRun.Directory";
	/**
	 * Ensemble run keys; the select-member and select-compute-member keys use ".Action.".
	 */
	public static final String ENSEMBLE_RUN_NAME = "EnsembleRun.Name";
	public final static String ENSEMBLE_RUN_SELECT_MEMBER = "EnsembleRun.Action.SelectMember";
	public final static String ENSEMBLE_RUN_SELECT_COMPUTE_MEMBER = "EnsembleRun.Action.SelectComputeMember";

	// SelectEnsembleMemberDlg
	public final static String SELECT_ENSEMBLE_DLG_OUTPUT_TITLE         = "SelectEnsembleDlg.Output.Title";
	/**
	 * Member-selection dialog keys; the output and compute titles are separate entries.
	 */
	public final static String SELECT_ENSEMBLE_DLG_COMPUTE_TITLE        = "SelectEnsembleDlg.Compute.Title";
	public final static String SELECT_ENSEMBLE_DLG_ENSEMBLE_RUN         = "SelectEnsembleDlg.Label.EnsembleRun";
	public final static String SELECT_ENSEMBLE_DLG_ENSEMBLE_MEMBER      = "SelectEnsembleDlg.Label.EnsembleMember";
	/**
	 * Two message/title pairs, for bad members and no member selected.
	 */
	public final static String SELECT_ENSEMBLE_DLG_MSG_BAD_MEMBERS      = "SelectEnsembleDlg.Msg.BadMembers";
	public final static String SELECT_ENSEMBLE_DLG_MSG_BAD_MEMBERS_TITLE= "SelectEnsembleDlg.Msg.BadMembers.Title";
	public final static String SELECT_ENSEMBLE_DLG_NO_MEMBER_SELECTED_MSG = "SelectEnsembleDlg.Msg.NoMemberSelected";
	public final static String SELECT_ENSEMBLE_DLG_NO_MEMBER_SELECTED_MSG_TITLE = "SelectEnsembleDlg.Msg.NoMemberSelected.Title";

	// EnsembleComputeTask
	public final static String ENSEMBLE_COMPUTE_MSG_PREFIX     = "EnsembleCompute.Msg.Prefix";
	/**
	 * Every key in the ensemble compute block starts with "EnsembleCompute.Msg."; none of these
	 * has a ".Title" twin.
	 */
	public final static String ENSEMBLE_COMPUTE_MSG_PROGRESS   = "EnsembleCompute.Msg.Progress";
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_TO_GET_FOLDER = "EnsembleCompute.Msg.FailedToGetFolder"; 
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_CREATE_FOLDER = "EnsembleCompute.Msg.FailedToCreateFolder"; 
	public final static String ENSEMBLE_COMPUTE_MSG_COMPUTE_FAILED       = "EnsembleCompute.Msg.ComputeFailed"; 
	public final static String ENSEMBLE_COMPUTE_MSG_COMPUTE_STATUS       = "EnsembleCompute.Msg.ComputeStatus"; 
	public final static String ENSEMBLE_COMPUTE_MSG_COMPUTE_OPTIONS_FAILED="EnsembleCompute.Msg.ComputeOptionsFailed";
	public final static String ENSEMBLE_COMPUTE_MSG_ERROR_COMPUTING       = "EnsembleCompute.Msg.ErrorComputing";
	public final static String ENSEMBLE_COMPUTE_MSG_PLUGIN_NOT_COMPUTABLE = "EnsembleCompute.Msg.PluginNotComputable";
	public final static String ENSEMBLE_COMPUTE_MSG_CLOSING_PLUGIN_FORECAST = "EnsembleCompute.Msg.ClosingPluginForecast";
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_CLOSING_PLUGIN_FORECAST = "EnsembleCompute.Msg.FailedClosingPluginForecast";
	/**
	 * The DSS-related messages each have their own entry; getString does no formatting, so any
	 * counts must be added by the caller.
	 */
	public final static String ENSEMBLE_COMPUTE_MSG_NO_SRC_DSS_RECORDS_FOUND       = "EnsembleCompute.Msg.NoSrcDssRecords";
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_UPDATING_FORECAST_DSS   = "EnsembleCompute.Msg.FailedUpdatingForecastDss";
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_FINDING_PLUGIN          = "EnsembleCompute.Msg.FailedFindingPlugin";
	public final static String ENSEMBLE_COMPUTE_MSG_COPYING_FILES                  = "EnsembleCompute.Msg.CopyingFiles";
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_COPYING_FILES           = "EnsembleCompute.Msg.FailedCopyingFiles";
	public final static String ENSEMBLE_COMPUTE_MSG_RETRIEVING_DATA_LOCATIONS      = "EnsembleCompute.Msg.RetrievingDataLocations";
	public final static String ENSEMBLE_COMPUTE_MSG_COPYING_DSS_RECORDS            = "EnsembleCompute.Msg.CopyingDssRecords";
	public final static String ENSEMBLE_COMPUTE_MSG_NO_TS_PATHNAMES_FOUND          = "EnsembleCompute.Msg.NoTsPathnamesFound";
	public final static String ENSEMBLE_COMPUTE_MSG_FAILED_TO_COPY_DSS             = "EnsembleCompute.Msg.FailedToCopyDss";
	public final static String ENSEMBLE_COMPUTE_MSG_SKIP_RULES_MODEL               = "EnsembleCompute.Msg.SkipRulesModel";
	public final static String ENSEMBLE_COMPUTE_MSG_COMPUTE_COMPLETION_STATE       = "EnsembleCompute.Msg.ComputeCompletionState";
	public final static String ENSEMBLE_COMPUTE_MSG_TOTAL_COMPUTE_TIME             = "EnsembleCompute.Msg.TotalComputeTime";
	public final static String ENSEMBLE_COMPUTE_MSG_DSS_RECORD_NUM_COPIED          = "EnsembleCompute.Msg.DssRecordNumCopied";
	public final static String ENSEMBLE_COMPUTE_MSG_ATTEMPTED_TO_COPY_DSS          = "EnsembleCompute.Msg.AttemptToCopyDss";
	public final static String ENSEMBLE_COMPUTE_FAILED_MODEL_MSG                   = "EnsembleCompute.Msg.FailedModel";
	public final static String ENSEMBLE_COMPUTE_MSG_NUM_DSS_TO_COPY                = "EnsembleCompute.Msg.NumDssToCopy";
	public final static String ENSEMBLE_COMPUTE_MSG_NO_DATALOCATIONS_FOUND         = "EnsembleCompute.Msg.NoDataLocationsFound";
	public final static String ENSEMBLE_COMPUTE_MSG_GOT_DATALOCATIONS              = "EnsembleCompute.Msg.GotDataLocations";
	public final static String ENSEMBLE_COMPUTE_MSG_NO_DATA_LOCATIONS              = "EnsembleCompute.Msg.NoDataLocationsRetrieved";
	
	// ComputeStatus strings
	public final static String COMPUTESTATUS_SKIPPED = "ComputeStatus.Skipped";
	/**
	 * Five status keys: skipped, failed, successful, canceled and unknown.
	 */
	public final static String COMPUTESTATUS_FAILED = "ComputeStatus.Failed";
	public final static String COMPUTESTATUS_SUCCESSFUL = "ComputeStatus.Successful";
	public final static String COMPUTESTATUS_CANCELED = "ComputeStatus.Canceled";
	public final static String COMPUTESTATUS_UNKNOWN = "ComputeStatus.Unknown";

	// Ensembles
	public final static String ENSEMBLE_ALTERNATIVE = "Ensemble.NativeAlterative";
	/**
	 * Menu key for ensemble logs, beside the alternative key.
	 */
	public final static String ENSEMBLE_MENU_LOGS   = "Ensemble.Menu.Logs";
	
	/**
	 * Pair for copies running: the title key is the message key plus ".Title".
	 */
	public final static String APP_LOCK_FILE_COPIES_RUNNING_MSG = "AppLockFile.Msg.CopiesRunning";
	public final static String APP_LOCK_FILE_COPIES_RUNNING_MSG_TITLE = "AppLockFile.Msg.CopiesRunning.Title";

	//  Compute SelectorDialog Messages
	public static final String COMPUTE_SELECTOR_RECOMPUTE_CHECK  = "ComputeSelector.Checkbox.Recompute";
	/**
	 * Compute selector keys; two check boxes and two buttons under "ComputeSelector.".
	 */
	public static final String COMPUTE_SELECTOR_CLOSE_WINDOWS_CHECK = "ComputeSelector.Checkbox.CloseWindows";
	public static final String COMPUTE_SELECTOR_SELECT_ALL_BUTTON = "ComputeSelector.Button.SelectAll";
	public static final String COMPUTE_SELECTOR_DESELECT_ALL_BUTTON = "ComputeSelector.Button.DeselectAll";

	// Plugin Loading Stuff
	public static final String PLUGIN_LOADER_CLOSING_WATERSHED_MSG = "PluginLoader.Msg.ClosingWatershed";
	/**
	 * Plugin loader pair: the title key is the message key plus ".Title".
	 */
	public static final String PLUGIN_LOADER_CLOSING_WATERSHED_MSG_TITLE = "PluginLoader.Msg.ClosingWatershed.Title";
	
	// Delete Files Panel
	public static final String DELETE_FILES_PANEL_FOLLOWING_FILES_LABEL = "DeleteFilesPanel.Label.FollowingFiles";
	/**
	 * Delete files panel label keys. The local and remote confirmations are two entries.
	 */
	public static final String DELETE_FILES_PANEL_LOCAL_CONFIRM_LABEL = "DeleteFilesPanel.Label.LocalConfirm";
	public static final String DELETE_FILES_PANEL_REMOTE_CONFIRM_LABEL = "DeleteFilesPanel.Label.RemoteConfirm";
	public static final String DELETE_FILES_PANEL_NUM_FILES_LABEL = "DeleteFilesPanel.Label.NumFiles";

	// ActionElement for deleting files
	public final static String DELETE_FILES_MSG_TITLE = "DeleteFiles.Msg.Title";
	/**
	 * The delete files title, failure and success keys resolve separately.
	 */
	public final static String DELETE_FILES_FAILED    = "DeleteFiles.Msg.DeleteFailed";
	public final static String DELETE_FILES_SUCCESS   = "DeleteFiles.Msg.DeleteSucceeded"; 
	
	// JythonAction
	public static final String JYTHON_ACTION_TOOLTIP  = "Jython.Action.ToolTip";
	
	// Save Watershed As
	public final static String SAVE_WATERSHED_AS_MSG_SAVING_WATERSHED = "SaveWatershedAs.Msg.SavingWatershed";
	/**
	 * Save-watershed-as keys; progress messages use ".Msg." and the forecast selection title uses
	 * ".SelectForecasts.".
	 */
	public final static String SAVE_WATERSHED_AS_SELECT_FORECASTS_TITLE = "SaveWatershedAs.SelectForecasts.Title";
	public final static String SAVE_WATERSHED_AS_MSG_SAVING_FORECASTS   = "SaveWatershedAs.Msg.SavingForecasts";
	public final static String SAVE_WATERSHED_AS_MSG_COPYING_PLUGINS    = "SaveWatershedAs.Msg.CopyingPlugins";
	public final static String SAVE_WATERSHED_AS_MSG_SAVING_PLUGIN_AS   = "SaveWatershedAs.Msg.SavingPluginAs";
	public final static String SAVE_WATERSHED_AS_MSG_CLEANING_UP        = "SaveWatershedAs.Msg.CleaningUp";
	public final static String SAVE_WATERSHED_AS_MSG_COPYING_WATERSHED_FILES = "SaveWatershedAs.Msg.CopyingWatershedFiles";

	//ServerInfoPropPage
	public final static String SERVERINFO_PROP_PAGE_SERVER_CHANGED_MSG = "ServerInfoPropPage.Msg.ServerChanged";
	/**
	 * The server-changed pair and the log-back-in pair follow the ".Title" suffix rule.
	 */
	public final static String SERVERINFO_PROP_PAGE_SERVER_CHANGED_MSG_TITLE = "ServerInfoPropPage.Msg.ServerChanged.Title";
	public final static String LOGOUT_ACTION_LOG_BACK_IN_MSG_TITLE = "LogoutAction.Msg.LogBackIn.Title";
	public final static String LOGOUT_ACTION_LOG_BACK_IN_MSG = "LogoutAction.Msg.LogBackIn";
	
	// AskWhichLinkagesPanel
	public static final String ASK_WHICH_LINKAGES_PANEL_INFO_LABEL = "AskWhichLinkagesPanel.Label.Info";
	/**
	 * Linkage panel keys: two radios, a button, a title and a no-run pair.
	 */
	public static final String ASK_WHICH_LINKAGES_PANEL_DEFAULT_RADIO = "AskWhichLinkagesPanel.Radio.Default";
	public static final String ASK_WHICH_LINKAGES_PANEL_OTHER_RADIO = "AskWhichLinkagesPanel.Radio.Other";
	public static final String ASK_WHICH_LINKAGES_PANEL_SHOW_LINKAGES_BUTTON = "AskWhichLinkagesPanel.Button.ShowLinkages";
	public static final String ASK_WHICH_LINKAGES_PANEL_TITLE = "AskWhichLinkagesPanel.Title";
	public static final String ASK_WHICH_LINKAGES_PANEL_NO_RUN_SELECTED_MSG = "AskWhichLinkagesPanel.Msg.NoRunSelected";
	public static final String ASK_WHICH_LINKAGES_PANEL_NO_RUN_SELECTED_MSG_TITLE = "AskWhichLinkagesPanel.Msg.NoRunSelected.Title";
	
	// MLM DataViewer
	public static final String MLM_DATA_VIEWER_ACTION = "MlmDataViewer.Action";
	/**
	 * Data viewer keys under "MlmDataViewer.": labels, buttons, seven column headers and a
	 * clear-linkages pair.
	 */
	public static final String MLM_DATA_VIEWER_TITLE = "MlmDataViewer.Title";
	public static final String MLM_DATA_VIEWER_FOLDER_LABEL = "MlmDataViewer.Label.Folder";
	public static final String MLM_DATA_VIEWER_RELOAD_BTN = "MlmDataViewer.Button.Reload";
	public static final String MLM_DATA_VIEWER_CLEAR_LINKAGE_BUTTON = "MlmDataViewer.Button.Clear";
	public static final String MLM_DATA_VIEWER_RUN_LABEL = "MlmDataViewer.Label.Run";
	public static final String MLM_DATA_VIEWER_MODEL_ALT_LABEL = "MlmDataViewer.Label.ModelAlt";
	public static final String MLM_DATA_VIEWER_MODEL_NUMROWS_LABEL = "MlmDataViewer.Label.NumRows";
	public static final String MLM_DATA_VIEWER_MODEL_NUM_SELECTED_ROWS_LABEL = "MlmDataViewer.Label.NumSelectedRows";
	public static final String MLM_DATA_VIEWER_HEADER_INDEX = "MlmDataViewer.Header.Index";
	public static final String MLM_DATA_VIEWER_HEADER_DATALOCATION = "MlmDataViewer.Header.DataLocation";
	public static final String MLM_DATA_VIEWER_HEADER_PARAMETER = "MlmDataViewer.Header.Parameter";
	public static final String MLM_DATA_VIEWER_HEADER_PATH = "MlmDataViewer.Header.Path";
	public static final String MLM_DATA_VIEWER_HEADER_IS_LINKED = "MlmDataViewer.Header.IsLinked";
	public static final String MLM_DATA_VIEWER_HEADER_LINKED_TO_MODEL = "MlmDataViewer.Header.LinkedToModel";
	public static final String MLM_DATA_VIEWER_HEADER_LINKED_TO_DATA_LOCATION = "MlmDataViewer.Header.LinkedToDataLocation";
	public static final String MLM_DATA_VIEWER_BROWSE_FOLDER_ACTION = "MlmDataViewer.Action.BrowseFolder";
	public static final String MLM_DATA_VIEWER_MSG_CLEAR_LINKAGES = "MlmDataViewer.Msg.ClearLinkages";
	public static final String MLM_DATA_VIEWER_MSG_CLEAR_LINKAGES_TITLE = "MlmDataViewer.Msg.ClearLinkages.Title";
	
	// Show Linkages Dialog
	public static final String SHOW_LINKAGES_DLG_TITLE = "ShowLinkagesDlg.Title";
	/**
	 * Show linkages dialog keys under "ShowLinkagesDlg.", each fetched on its own.
	 */
	public static final String SHOW_LINKAGES_DLG_SELECT_BUTTON = "ShowLinkagesDlg.Button.Select";
	public final static String SHOW_LINKAGES_DLG_DEFAULT_LINKAGES_LABEL = "ShowLinkagesDlg.Label.DefaultLinkages";
}
