package hec2.watershed.client;

import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public abstract class StudyDPData implements Serializable, PreferenceChangeListener
{
    /**
     * _properties is not used by the code shown here.
     */
    Hashtable _properties = new Hashtable();

    /**
     * The property store is static, so all draw-property classes share one store and one loaded
     * file.
     */
    static StudyDrawProperties _props;

    private transient boolean _listenerAdded;

    /**
       default constructor (use singleton)
     */
    protected StudyDPData()
    {
        init();
    }
    
    private void init()
    {
        // Only the first subclass instance creates and loads the store; later instances reuse it.
        if (_props == null)
        {
            //load any profile
            try  
            {
                _props = new StudyDrawProperties();
                _props.loadProperties();
            }
            catch (Exception e)
            {
                System.out.println("StudyDPData.init: exception " + e);
                // On failure the store is left null, so each later instance retries the load, and
                // load in the subclasses returns early.
                _props = null;
                e.printStackTrace();

                //set defaults when no file
                setDefaults();
                return;
            }
        }
    }
    /**
       set the default modifications
     */
    public abstract void setDefaults();
    
    protected abstract void load();
    
    protected abstract String getPrefPrefix();    

    /**
     * Adds this object as a listener of the property store on its first load only, not on the
     * reloads from preferenceChange.
     */
    protected void addPreferenceChangeListenerOnce()
    {
        if (!_listenerAdded)
        {
            _props.addPreferenceChangeListener(this);
            _listenerAdded = true;
        }
    }
    
    /**
     * get the font style as a string
     * 
     * @param font
     * 
     * @return the style name, "plain" for a null font
     */
    protected String getFontStyleString(Font font)
    {
        if (font == null)
        {
            return "plain";
        }

        String strStyle;
        
        if (font.isBold())
        {
            // The names match those Font.decode accepts, so a saved font string reads back with
            // the same style.
            strStyle = font.isItalic() ? "bolditalic" : "bold";
        }
        else
        {
            strStyle = font.isItalic() ? "italic" : "plain";
        }

        return strStyle;
    }
    
    /**
     * react to preference change events
     */
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        // Keys are filtered by prefix, so a change to one subclass's keys reloads only that
        // subclass.
        if(evt.getKey().startsWith(getPrefPrefix()))
        {
            load();
        }
    }    
}
