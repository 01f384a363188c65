/*
 * Holds the resource keys used for the plugin's labels, editor panels, actions, compute messages
 * and table headers, and looks up their text in a bundle loaded once when the class initializes.
 * Many keys are built by appending a suffix to PLUGIN_SCRIPTING, so NEW_ALT_NAME reads
 * "Plugin.Scripting.NewAlt.Name", while the project, server, compute, panel and statistic keys
 * stand alone. getString turns a key into its text and never throws for an absent key, returning a
 * marked form of the key instead.
 */
package hec2.wat.plugin.java.impl.scripting;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Retrieves translated messages using ResourceBundle key/value pairs.
 */
public class ScriptingPluginMessages {

	private static final String BUNDLE_NAME =
	        "hec2.rts.plugins.standalone.impl.scripting.ScriptingPluginMessages";

	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle matches the name,
	 * which would fail class initialization, and with it any first use of this class.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
	        ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Project and server keys carry no "Plugin.Scripting" prefix, so the bundle holds them as
	 * top-level entries.
	 */
	public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";
	
	public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";
	
	public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";

	public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";

	public static final String PLUGIN_SERVER_START_FAILED =
	        "Plugin.Server.StartFailed";

	public static final String PLUGIN_SERVER_STARTING	 = "Plugin.Server.Starting";

	public static final String PLUGIN_SERVER_UNKNOWN_VERSION = "Plugin.Server.UnknownVersion";
	
	public static final String PLUGIN_FAILED_TO_SAVE_PROJECT = "Plugin.Project.FailedToSave";

	/**
	 * Root prefix for the plugin's own keys; changing it renames every key derived from it below.
	 */
	public static final String PLUGIN_SCRIPTING =
		    "Plugin.Scripting";
	
	public static final String PLUGIN_SCRIPTING_ICON =
		    "Plugin.Scripting.Icon";
	
	public static final String PLUGIN_SCRIPTING_DESCRIPTION =
		    "Plugin.Scripting.Description";
	
	public static final String PLUGIN_SCRIPTING_SHORTNAME =
		    "Plugin.Scripting.ShortName";         

	/**
	 * Resolves to "Plugin.Scripting.Version.Props", the key ScriptingPlugin reads to locate its
	 * version properties.
	 */
	public static final String PLUGIN_SCRIPTING_VERSION_PROPERTIES
           = PLUGIN_SCRIPTING + ".Version.Props";

	public static final String SCRIPTING_PLUGIN_FAILED_TO_START =
		    "ScriptingPlugin.FailedToStart";

	public static final String NEW_ALT_NAME =
		    PLUGIN_SCRIPTING + ".NewAlt.Name";

	public static final String PLUGIN_EDITOR_TITLE =
		    PLUGIN_SCRIPTING + ".Editor.Title";

	/**
	 * Editor panel keys cover the script file label and filter, the argument label, tab name, time
	 * step, data location titles and script editing errors.
	 */
	public static final String EDITOR_PANEL_PY_LABEL =
		    PLUGIN_SCRIPTING + ".Panel.Py.Label";

	public static final String EDITOR_PANEL_PY_FILTER =
		    PLUGIN_SCRIPTING + ".Panel.Py.Filter";

	public static final String EDITOR_PANEL_ARGUMENT_LABEL =
		    PLUGIN_SCRIPTING + ".Panel.Argument.Label";

	public static final String EDITOR_PANEL_TAB_NAME =
		    PLUGIN_SCRIPTING + ".Tab.Name";

	public static final String EDITOR_PANEL_DATA_LOC_TITLE =
		    PLUGIN_SCRIPTING + ".Panel.Title.DataLocations";
			
	public static final String EDITOR_PANEL_INPUT_TITLE =
		    PLUGIN_SCRIPTING + ".Panel.Title.Input";
	
	public static final String EDITOR_PANEL_OUTPUT_TITLE =
		    PLUGIN_SCRIPTING + ".Panel.Title.Output";
	
	public static final String EDITOR_PANEL_TIME_STEP_LABEL =
            PLUGIN_SCRIPTING + ".Panel.Label.TimeStep";
	
	public static final String EDITOR_PANEL_TIME_STEP_DEFAULT =
            PLUGIN_SCRIPTING + ".Panel.TimeStep.Default";
	

	public static final String EDITOR_PANEL_EDIT_SCRIPT =
		    PLUGIN_SCRIPTING + ".Panel.EditScript";		
					
	public static final String EDITOR_PANEL_EDITOR_ERROR_TITLE =
		    PLUGIN_SCRIPTING + ".Panel.EditorError.Title";

	public static final String EDITOR_PANEL_EDITOR_ERROR = 
		    PLUGIN_SCRIPTING + ".Panel.EditorError";
	
	public static final String EDITOR_PANEL_INVALID_FILE_ERROR =
		    PLUGIN_SCRIPTING + ".Panel.InvalidFile.Title";
	        
	public static final String EDITOR_PANEL_DEFAULT_EDITOR_ERROR =
		    PLUGIN_SCRIPTING + ".Panel.DefaultEditorError";
	
	public static final String EDITOR_PANEL_NO_EDITOR_ERROR =
		    PLUGIN_SCRIPTING + ".Panel.NoEditorError";
	
	public static final String EDITOR_PANEL_CANNOT_CREATE_FILE_ERROR =
	            PLUGIN_SCRIPTING + ".Panel.CannotCreateFile";
	
	public static final String EDITOR_PANEL_CANNOT_CREATE_FILE_ERROR_TITLE =
            PLUGIN_SCRIPTING + ".Panel.CannotCreateTitle";


	/**
	 * These action keys equal the literal strings ScriptingPlugin passes for its edit action and
	 * delete dialog, so renaming one means changing the other.
	 */
	public static final String ACTION_EDIT = 
		    PLUGIN_SCRIPTING + ".Action.Edit";
                                                        
        
	public static final String ACTION_SAVE =
		    PLUGIN_SCRIPTING + ".Action.Save";
		    
	public static final String ACTION_SAVEAS =
	        PLUGIN_SCRIPTING + ".Action.SaveAs";
	
	public static final String ACTION_RENAME =
	        PLUGIN_SCRIPTING + ".Action.Rename";
        
	public static final String ACTION_DELETE =
		    PLUGIN_SCRIPTING + ".Action.Delete";
	    
	/**
	 * deleteAction passes this text through format with the alternative's name.
	 */
	public static final String ACTION_DELETE_CONFIRM =
		    PLUGIN_SCRIPTING + ".Action.Delete.Confirm";

	public static final String ACTION_DELETE_TITLE =
		    PLUGIN_SCRIPTING + ".Action.Delete.Title";
    
	/**
	 * Compute message keys are unprefixed and cover script reading, compiling, interpreter
	 * creation, results and output variable failures.
	 */
	public static final String COMPUTE_MSG_COMPILE_FAILED =
			"Compute.Msg.CompileFailed";
	
	public static final String COMPUTE_MSG_READ_SCRIPT_FAILED =
			"Compute.Msg.ReadScriptFailed";
	
	public static final String COMPUTE_MSG_RUNNING_SCRIPT =
			"Compute.Msg.RunningScript";
	
	public static final String COMPUTE_MSG_INTERP_CREATE_FAILED =
			"Compute.Msg.InterpCreateFailed";
	
	public static final String COMPUTE_MSG_COMPUTED_SUCCESSFUL =
			"Compute.Msg.ComputeSuccessful";
	
	public static final String COMPUTE_MSG_COMPUTED_FAILED =
			"Compute.Msg.ComputeFailed";
	
	public static final String COMPUTE_MSG_NO_RETURN_VALUE =
            "Compute.Msg.NoReturnValue";
	
	public static final String COMPUTE_MSG_SCRIPT_ERROR =
            "Compute.Msg.ScriptError";
	
	public static final String COMPUTE_MSG_MISSING_FUNCTION =
            "Compute.Msg.MissingFunction";
	
	public static final String COMPUTE_MSG_MISSING_OV_FUNCTION =
           "Compute.Msg.ComputeOVMissing";	

	public static final String COMPUTE_MSG_FAILED_TO_COMPUTE_OV =
           "Compute.Msg.FailedToComputeOV";
	
	/**
	 * Column headers, buttons, delete prompt and default values for the data location table.
	 */
	public static final String DATALOCATION_PANEL_HEADER_NAME =
	        "DataLocationPanel.Header.Name";

	public static final String DATALOCATION_PANEL_HEADER_PARAMETER =
	        "DataLocationPanel.Header.Parameter";

	public static final String DATALOCATION_PANEL_HEADER_TYPE =
	        "DataLocationPanel.Header.DataLocationType";
	
	public static final String DATALOCATION_PANEL_HEADER_USER_DEF_FIELD =
	        "DataLocationPanel.Header.UserDefField";
	
	public static final String DATALOCATION_PANEL_HEADER_SET_FIELD =
	        "DataLocationPanel.Header.SetField";
	
	public static final String DATALOCATION_PANEL_BUTTON_ADD =
	        "DataLocationPanel.Button.Add";

	public static final String DATALOCATION_PANEL_BUTTON_DELETE =
	        "DataLocationPanel.Button.Delete";
	
	public static final String DATALOCATION_PANEL_DELETE_LOC_MSG =
    		"DataLocationPanel.Msg.DeleteLocation";
    
    
	public static final String DATALOCATION_PANEL_DELETE_LOC_MSG_TITLE =
    		"DataLocationPanel.Msg.DeleteLocation.Title";
    
    
    public static final String DATALOCATION_PANEL_DEFAULT_PARAM =
            "DataLocationPanel.DefaultParameter";
    
    public static final String DATALOCATION_PANEL_DEFAULT_NAME =
            "DataLocationPanel.DefaultName";

    
    /**
     * Column headers, buttons, delete prompt and default name for the output variables table.
     */
    public static final String OV_PANEL_BUTTON_ADD =
	        "OutputVariablesPanel.Button.Add";

	public static final String OV_PANEL_BUTTON_DELETE =
	        "OutputVariablesPanel.Button.Delete";
	
	public static final String OV_PANEL_HEADER_NAME =
	        "OutputVariablesPanel.Header.Name";

	public static final String OV_PANEL_HEADER_DESC =
	        "OutputVariablesPanel.Header.Description";

	public static final String OV_PANEL_HEADER_STAT =
	        "OutputVariablesPanel.Header.Statistic";
	
	public static final String OV_PANEL_HEADER_LOC =
	        "OutputVariablesPanel.Header.Location";
	
	public static final String OV_PANEL_HEADER_PARAM =
	        "OutputVariablesPanel.Header.Parameter";
	
	public static final String OV_PANEL_HEADER_UNITS =
	        "OutputVariablesPanel.Header.Units";
	
	public static final String OV_PANEL_OTHER =
	        "OutputVariablesPanel.Label.Other";
	
	public static final String OV_PANEL_DELETE_VAR_MSG =
	        "OutputVariablesPanel.Msg.DeleteVar";
	
	public static final String OV_PANEL_DELETE_VAR_MSG_TITLE =
	        "OutputVariablesPanel.Msg.DeleteVar.Title";
	
    public static final String OV_PANEL_DEFAULT_NAME =
            "OutputVariablesPanel.DefaultName";
	

	/**
	 * One key per statistic, plus OTHER for anything outside min, max, mean and sum.
	 */
	public static final String STAT_MIN =
	        "Statistic.MIN";
	
	public static final String STAT_MAX =
            "Statistic.MAX";
	
	public static final String STAT_MEAN =
            "Statistic.MEAN";
	
	public static final String STAT_SUM =
            "Statistic.SUM";
	
	public static final String STAT_OTHER =
            "Statistic.OTHER";
	
	/**
	 * The private constructor blocks instantiation; every member is static.
	 */
	private ScriptingPluginMessages() {
	}

	/**
	 * A key with no entry comes back wrapped in exclamation marks, so a missing "Foo" shows as
	 * "!Foo!" in the UI; a null key is not caught and throws NullPointerException.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
