/*
 * Resolves help strings, such as the main editor help entry and the local help file entry, from
 * the TwmHelp resource bundle, which is loaded once when the class initializes.
 */
package hec2.wat.plugin.timewindowmod.editor.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TwmHelp
{
    private static final String BUNDLE_NAME = "hec2.wat.plugin.timewindowmod.editor.help.TwmHelp"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public static final String MAIN_EDITOR_HELP = "Help.MainEditor";
    public static final String LOCAL_HELP_FILE = "LocalHelp.File";

    private TwmHelp()
    {
    }

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch(MissingResourceException e)
        {
            // A missing key comes back wrapped in exclamation marks instead of throwing, so an
            // absent "Help.MainEditor" yields "!Help.MainEditor!".
            return '!' + key + '!';
        }
    }
}
