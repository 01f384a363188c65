/*
 * Names the message keys for the plugin's user-facing text and looks them up in one resource
 * bundle loaded when the class initializes. getString never throws for a missing key; it returns
 * the key wrapped in exclamation marks so an absent entry shows on screen instead of failing. The
 * class has no instances, and all access is static.
 */
package hec2.wat.plugin.timewindowmod.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TimeWindowModMessages {

    private static final String BUNDLE_NAME = "hec2.wat.plugin.timewindowmod.client.TimeWindowMod"; //$NON-NLS-1$
    /**
     * Loaded once during class initialization; if the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to initialize on first use.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Each constant is a property key, not display text. Several, such as Plugin.Name and
     * Pane.ConfDel.Messg, are the same key strings the plugin passes to TimeWindowModI18n.
     */
    public static final String LOCATION_PANEL_TABNAME = "LocationPanel.TabName";
    public static final String LOCATION_PANEL_EXE_LABEL = "LocationPanel.Label.Executable";
    public static final String EDITOR_TITLE = "Editor.Title";
    public static final String EDITOR_PANEL_DIRECTORY_LABEL = "EditorPanel.Label.Directory";
    public static final String EDITOR_PANEL_TAB_NAME = "EditorPanel.TabName";
    public static final String PLUGIN_NAME = "Plugin.Name";
    public static final String PLUGIN_DESCRIPTION = "Plugin.Description";
    public static final String PLUGIN_SHORT_NAME = "Plugin.ShortName";
    public static final String EDIT_MENU = "Menu.Edit";

    /**
     * Keys for progress and error messages shown during a compute.
     */
    public static final String COMPUTE_MSG_CHANGED_FPART = "ComputeMsgs.ChangedFPart";
    public static final String COMPUTE_MSG_NO_DIR = "ComputeMsgs.NoDir";
    public static final String COMPUTE_MSG_NO_COMPUTE_OPTIONS = "ComputeMsgs.NoComputeOptions";
    public static final String COMPUTE_MSG_NO_EXE = "ComputeMsgs.NoExe";
    public static final String COMPUTE_MSG_FAILED_TO_COPY_FILES = "ComputeMsgs.FailedToCopyFiles";
    public static final String COMPUTE_MSG_RUNNING_FLO2D = "ComputeMsgs.Running";
    public static final String COMPUTE_MSG_EXCEPTION_RUNNING_FLO2D = "ComputeMsgs.ExceptionRunning";
    public static final String COMPUTE_MSG_ERROR_WRITING_CONTROL_FILE = "ComputeMsgs.ExceptionWritingControlFile";
    public static final String COMPUTE_MSG_NO_ALT_FOUND = "ComputeMsgs.NoAltFound";
    public static final String COMPUTE_MSG_CREATING_INPUT_FILE = "ComputeMsgs.CreatingInputFile";
    public static final String COMPUTE_MSG_EDITING_INPUT_FILE = "ComputeMsgs.EditingInputFile";
    public static final String COMPUTE_MSG_COPY_FILES = "ComputeMsgs.CopyFiles";

    public static final String REPORT_TXT_OUTPUT = "Report.TextOutput";
    public static final String REPORT_TXT_SUMMARY = "Report.SummaryOutput";

    public static final String NEW_ALT_NAME = "NewAlt.Name";

    public static final String PLUGIN_ACTN_EDIT = "Plugin.Actn.Edit";
    public static final String PLUGIN_ACTN_RENAME = "Plugin.Actn.Rename";
    public static final String PLUGIN_ACTN_SAVEAS = "Plugin.Actn.SaveAs";
    public static final String PLUGIN_ACTN_DELETE = "Plugin.Actn.Delete";

    public static final String PANE_CONFDEL_TITLE = "Pane.ConfDel.Title";
    public static final String PANE_CONFDEL_MESSG = "Pane.ConfDel.Messg";

    public static final String THRESH_CROSS_PRE_PEAK = "ThresholdCrossing.PrePeak";
    public static final String THRESH_CROSS_POST_PEAK = "ThresholdCrossing.PostPeak";
    
    public static final String SCRIPTING_PANEL_TITLE = "ScriptingPanel.Title";
    public static final String SCRIPTING_PANEL_USE_SCRIPT_CHECK = "ScriptingPanel.CheckBox.UseScript";
    public static final String SCRIPTING_PANEL_SCRIPT_FILE_LABEL = "ScriptingPanel.Label.File";
    public static final String SCRIPTING_PANEL_SCRIPT_FILE_SAVE_FAILED_MSG = "ScriptingPanel.Msg.ScriptFileSaveFailed";
    public static final String SCRIPTING_PANEL_SCRIPT_FILE_SAVE_FAILED_MSG_TITLE = "ScriptingPanel.Msg.ScriptFileSaveFailed.Title";

    /**
     * The private constructor stops instantiation; the class only holds constants and a static
     * lookup.
     */
    private TimeWindowModMessages() {
    }

    /**
     * A key found in the bundle returns its text; a missing key such as Menu.Edit returns
     * "!Menu.Edit!".
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // '!' is a char, but adding it to the String key produces string concatenation, not a
            // numeric sum.
            return '!' + key + '!';
        }
    }
}
