package hec2.wat.plugin.java.impl.scripting.editors.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Scripting help utilities.
 */
public class ScriptingHelp {
	private static final String BUNDLE_NAME = ScriptingHelp.class.getName();
	/**
	 * The bundle is looked up once, when the class is first used, so a missing properties file
	 * fails class initialization instead of a single lookup.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * id for the main editor help page
	 */
	public static final String MAIN_EDITOR_HELP = "Help.MainEditor";

	/**
	 * name of the local help file
	 */
	public static final String LOCAL_HELP_FILE = "LocalHelp.File";


    private ScriptingHelp() {
    }

    public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, for example
			// "!Help.MainEditor!", so gaps show up in the UI instead of throwing.
			return '!' + key + '!';
		}
	}
}
