/*
 * Looks up help strings in the hec2.wat.help.WatHelp resource bundle, which is loaded once when
 * the class initializes; the constants are keys into that bundle.
 */
package hec2.wat.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WatHelp
{
	private static final String BUNDLE_NAME = "hec2.wat.help.WatHelp"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static final String MAIN_EDITOR_HELP = "Wat.Help.MainFrame";
	public static final String LOCAL_HELP_FILE = "Wat.LocalHelp.File";
	public static final String QUICK_START_GUIDE = "Wat.Help.QuickStartGuide";
	public static final String HS_USERS_MANUAL = "Wat.Help.HsUsersManual";
	public static final String USERS_MANUAL = "Wat.Help.UsersManual";
	public static final String WAT_WEB_SITE_MENU = "Wat.WebSiteMenu";
	public static final String HEC_WEB_SITE_MENU = "Hec.WebSiteMenu";

	private WatHelp()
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
			// A missing key comes back wrapped in exclamation marks instead of throwing; for
			// example, a missing Wat.WebSiteMenu gives !Wat.WebSiteMenu!.
			return '!' + key + '!';
		}
	}
}
