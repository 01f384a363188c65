/*
 * Wraps the Preferences node named StudyDrawProperties under the browser frame's preferences and
 * offers typed get and put calls with defaults, plus a flush. loadProperties() must run first;
 * until it does, _preferences is null and every other method throws NullPointerException.
 */
package hec2.watershed.client;

import com.rma.client.Browser;

import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

public class StudyDrawProperties
{
	private Preferences _preferences ;

	public void loadProperties()
	{
		_preferences = Browser.getBrowserFrame().getPreferences().getNode("StudyDrawProperties");
	}

	public void addPreferenceChangeListener(PreferenceChangeListener pcl)
	{
		_preferences.addPreferenceChangeListener(pcl);
	}
	public void removePreferenceChangeListener(PreferenceChangeListener pcl)
	{
		_preferences.removePreferenceChangeListener(pcl);
	}

	public String getProp(String key, String defaultValue)
	{
		return _preferences.get(key, defaultValue) ;
	}
	public boolean getBoolean(String key,boolean defaultValue)
	{
		return _preferences.getBoolean(key, defaultValue) ;
	}
	public int getInt(String key, int defaultValue)
	{
		return _preferences.getInt(key, defaultValue) ;
	}

	public void setInt(String key, int value)
	{
		_preferences.putInt(key, value) ;
	}
	public void setBoolean(String key, boolean value)
	{
		_preferences.putBoolean(key, value) ;
	}
	public void setProp(String key, String value)
	{
		_preferences.put(key, value) ;
	}

	/**
	 * Puts become durable only on flush. A BackingStoreException is printed and swallowed, so
	 * callers get no sign that the write failed.
	 */
	public void saveProperties()
	{
		try {
			_preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
