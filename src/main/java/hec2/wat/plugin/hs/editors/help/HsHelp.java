package hec2.wat.plugin.hs.editors.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** 
 * Class providing access to help messages in the Hydrologic Sampling Editors.
 * @see java.util.ResourceBundle
 */
public class HsHelp
{
    private static final String BUNDLE_NAME ="hec2.wat.plugin.hs.editors.help.HsHelp"; //$NON-NLS-1$

    /**
     * Loaded once when the class initializes; a missing bundle fails class loading.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    
    // Keys for main editor help:
    //
    /** Key for main editor help */
    public static final String MAIN_EDITOR_HELP = "Help.MainEditor";
    /** Key for help file */
    public static final String LOCAL_HELP_FILE = "LocalHelp.File";

    /**
     * Static access only.
     */
    private HsHelp() { }

    /**
     * @param key
     * @return text with key or "!KEY!" if key not found.
     */
    public static String getString(String key)
    {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            // Missing keys return the key wrapped in exclamation marks instead of throwing, so
            // absent text shows up in the UI.
            return ('!' + key + '!');
        }
    }

}
