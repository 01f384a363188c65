/*
 * Looks up ResSim message text by key in the ResSim resource bundle and defines the keys for
 * compute messages and the time-step editor. The bundle is loaded once, when the class is
 * initialized. If the bundle itself is missing, getBundle throws inside the static initializer, so
 * class loading fails instead of a single lookup.
 */
package hec2.wat.plugin.java.impl.ressim;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 ResSim message hub
 */
public class ResSimMessages
{
	private static final ResourceBundle RESOURCE_BUNDLE =
				ResourceBundle.getBundle("hec2.wat.plugin.java.impl.ressim.ResSim");

	/**
	 * The private constructor allows no instances, because the class has only static members.
	 */
	private ResSimMessages() {}

	public static String getString(String key)
	{
		try
		{
			// A null key is not caught here, because ResourceBundle.getString throws
			// NullPointerException for null.
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key does not throw. The key comes back wrapped in exclamation marks, so
			// "ComputeMsg.NoLookbackSet" gives "!ComputeMsg.NoLookbackSet!" and the gap shows in
			// the returned text.
			return '!' + key + '!';
		}
	}

	/**
	 * The constants below are lookup keys to pass to getString, not display text.
	 */
	public static final String NO_LOOKBACK_SET_MSG = "ComputeMsg.NoLookbackSet";
	public static final String LOOKBACK_TIME_AMOUNT_MSG = "ComputeMsg.LookbackTimeAmount";
	public static final String RSS_TIMESTEP_EDITOR_TITLE="RssTimeStepEditor.Title";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_1="RssTimeStepEditor.TableHeader1";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_2="RssTimeStepEditor.TableHeader2";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_3="RssTimeStepEditor.TableHeader3";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_4="RssTimeStepEditor.TableHeader4";
	/**
	 * There is one key for each time-step choice, from 5 minutes up to 1 day.
	 */
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_5MINUTES="RssTimeStepEditor.Timesteps.5Minutes";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_10MINUTES="RssTimeStepEditor.Timesteps.10Minutes";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_15MINUTES="RssTimeStepEditor.Timesteps.15Minutes";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_30MINUTES="RssTimeStepEditor.Timesteps.30Minutes";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_1HOUR="RssTimeStepEditor.Timesteps.1Hour";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_2HOUR="RssTimeStepEditor.Timesteps.2Hour";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_3HOUR="RssTimeStepEditor.Timesteps.3Hour";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_4HOUR="RssTimeStepEditor.Timesteps.4Hour";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_6HOUR="RssTimeStepEditor.Timesteps.6Hour";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_12HOUR="RssTimeStepEditor.Timesteps.12Hour";
	public static final String RSS_TIMESTEP_EDITOR_TIMESTEPS_1DAY="RssTimeStepEditor.Timesteps.1Day";
	/**
	 * Each key must match its bundle entry exactly, or getString returns the key wrapped in
	 * exclamation marks.
	 */
	public static final String RSS_TIMESTEP_EDITOR_MISSING_TS_INFO = "RssTimeStepEditor.Msg.AltsMisingTsInfo";
	public static final String RSS_TIMESTEP_EDITOR_MISSING_TS_INFO_TITLE = "RssTimeStepEditor.Msg.AltsMisingTsInfo.Title";

}
