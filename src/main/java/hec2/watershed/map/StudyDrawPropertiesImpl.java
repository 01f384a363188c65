/*
 * Reads and writes study drawing settings as string pairs in a Preferences node named
 * StudyDrawProperties under the browser frame's preferences. saveProperties syncs the node with
 * its backing store.
 */
package hec2.watershed.map;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;

import hec.watershed.map.StudyDrawProperties;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Implementation for class that maintains all of the
 * information regarding the drawing of Study information.
 */
public class StudyDrawPropertiesImpl implements StudyDrawProperties
{
    /**
     * Static, so every instance shares one node. The constructor loads it, which is why getProp
     * and setProp can use it without a null check.
     */
    private static Preferences _prefs;

    public StudyDrawPropertiesImpl()
    {
        loadProperties();
    }

    public String getProp(String property, String defaultVal)
    {
        return _prefs.get(property, defaultVal);
    }

    public synchronized void loadProperties()
    {
        if (_prefs == null)
        {
            BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
            _prefs = bprefs.getNode("StudyDrawProperties");
        }
    }

    public void saveProperties()
    {
        try
        {
            _prefs.sync();
        }
        catch (BackingStoreException e)
        {
            // A failed sync is only printed, not thrown, so callers cannot tell it failed.
            System.out.println("saveProperties: BackingStoreException " + e);
        }
    }

    public void setProp(String property, String value)
    {
        _prefs.put(property, value);
    }
}
