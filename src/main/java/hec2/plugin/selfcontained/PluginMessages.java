/*
 * Holds the bundle keys that the plugin's actions and dialogs use, and looks up their text. The
 * bundle is loaded when the class initializes, so a missing bundle makes class loading fail.
 */
package hec2.plugin.selfcontained;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PluginMessages
{
    /**
     * The bundle.
     */
    private static final String BUNDLE_NAME = "hec2.plugin.selfcontained.PluginMessages"; //$NON-NLS-1$
    /** The resource bundle. */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  /* KEYS */
    public static final String ACTION_DELETE_CONFIRM = "Plugin.Action.Delete.Confirm";
    public static final String ACTION_DELETE_TITLE = "Plugin.Action.Delete.Title";
    public static final String ACTION_EDIT = "Plugin.Action.Edit";
    public static final String ACTION_SAVE = "Plugin.Action.Save";
    public static final String ACTION_SAVEAS = "Plugin.Action.SaveAs";
    public static final String ACTION_RENAME = "Plugin.Action.Rename";
    public static final String ACTION_DELETE = "Plugin.Action.Delete";
    public static final String SAVE_ALT_FAILED = "Plugin.Msg.SaveAltFailed";
    public static final String SAVE_ALT_FAILED_TITLE = "Plugin.Msg.SaveAltFailed.Title";

    private PluginMessages()
    {
    }

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key comes back wrapped in exclamation marks; for example,
            // "Plugin.Action.Edit" gives "!Plugin.Action.Edit!".
            return '!' + key + '!';
        }
    }
}
