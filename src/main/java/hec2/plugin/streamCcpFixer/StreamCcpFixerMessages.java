/*
 * Looks up the text shown in the plugin's menu, editor and status dialog from one resource bundle,
 * and keeps the bundle keys as constants so callers pass these names to getString instead of
 * literal keys. The bundle is loaded once when the class initializes, so a missing bundle makes
 * class loading fail with MissingResourceException rather than each lookup.
 */
package hec2.plugin.streamCcpFixer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StreamCcpFixerMessages
{
	private static final String BUNDLE_NAME = "hec2.plugin.streamCcpFixer.StreamCcpFixer";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Private so no instance is made; every member is static.
	 */
	private StreamCcpFixerMessages()
	{
	}

	/**
	 * Tries to return the value of the specified <code>KEY</code> in
	 * the message properties bundle.  If the key or value are
	 * missing, the function returns the <code>KEY</code> in between
	 * '!'.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// Example: if Editor.Title is absent from the bundle, the result is !Editor.Title!, so
			// untranslated text shows up in the UI instead of throwing.
			return '!' + key + '!';
		}
	}


	/**
	 * The plugin uses this key as the I18n prefix for its Tools menu action, not as a getString
	 * argument.
	 */
	public static final String MENU =
		"Plugin.Menu";
	
	public static final String EDITOR_TITLE = 
		"Editor.Title";
	
	public static final String STREAM_LABEL = 
		"Editor.Label.Stream";
	
	public static final String REVERSE_BUTTON =
		"Editor.Button.ReverseStream";
	
	public static final String TABLE_CCP_HEADER =
		"Editor.Table.Header.Ccp";
	
	public static final String TABLE_UPDATE_HEADER =
		"Editor.Table.Header.Update";
	
	public static final String TABLE_STATION_HEADER =
		"Editor.Table.Header.Station";
	
	public static final String SELECT_ALL_BUTTON =
		"Editor.Button.SelectAll";
	
	public static final String DESELECT_ALL_BUTTON =
		"Editor.Button.DeselectAll";
	
	public static final String UPDATE_CCP_BUTTON =
		"Editor.Button.UpdateCcp";
		
	public static final String MSG_SELECTED_CCPS    = "Editor.Msg.SelectedCcps";
	
	public static final String MSG_CCP_UPDATED      = "Editor.Msg.CcpUpdated";
		
	public static final String MSG_USING_ALIGNMENT  = "Editor.Msg.UsingAlignment";
	
	public static final String MSG_STREAM_REVERSED  = "Editor.Msg.StreamReversed";
		
	public static final String STATUS_MSG_DLG_TITLE   = "StatusMsgsDlg.Title";
}
