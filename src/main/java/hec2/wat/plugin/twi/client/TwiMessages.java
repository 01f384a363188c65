/*
 * Supplies localized text from the TWI resource bundle, which is loaded once when the class
 * initializes, along with the key names used for the plugin and editor labels. getString never
 * throws for an absent key; it returns the key wrapped in exclamation marks instead.
 */
package hec2.wat.plugin.twi.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TwiMessages
{
    private static final String BUNDLE_NAME = "hec2.wat.plugin.twi.client.TWI";
    /**
     * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found,
     * which fails class initialization.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

    public static final String TWI_PLUGIN_POI_NAME          = "TwiPlugin.Poi.Name";  
    public static final String TWI_PLUGIN_POI_DESC          = "TwiPlugin.Poi.Desc";  
    public static final String TWI_PLUGIN_POI_SHORT         = "TwiPlugin.Poi.Short";

    public static final String TWI_NEW_ALT_NAME             = "TwiPlugin.Alt.Name";
    public static final String TWI_EDITOR_TITLE             = "TwiEditor.Title";
    public static final String TWI_EDITOR_NAME_LABEL        = "TwiEditor.Label.Name";
    public static final String TWI_EDITOR_DESC_LABEL        = "TwiEditor.Label.Desc";
    public static final String TWI_TIME_PANEL_TITLE                 = "TimePanel.Title";
    public static final String TWI_TIME_PANEL_START_DATE_TITLE      = "TimePanel.StartDatePanel.Title";
    public static final String TWI_TIME_PANEL_SIMULATION_YEAR_RADIO = "TimePanel.StartDatePanel.Radio.Simulation";
    public static final String TWI_TIME_PANEL_WATER_YEAR_RADIO      = "TimePanel.StartDatePanel.Radio.Water";
    public static final String TWI_TIME_PANEL_CALENDAR_YEAR_RADIO   = "TimePanel.StartDatePanel.Radio.Calendar";
    public static final String TWI_TIME_PANEL_OTHER_YEAR_RADIO      = "TimePanel.StartDatePanel.Radio.Other";

    /**
     * The private constructor keeps the class static-only.
     */
    private TwiMessages()	{}

    public static String getString( String key )
    {
        try
        {
            return RESOURCE_BUNDLE.getString( key );
        }
        catch( MissingResourceException e )
        {
            // A char plus a String concatenates, so a missing key "Foo" yields "!Foo!", making
            // untranslated labels visible in the interface.
            return '!' + key + '!';
        }
    }
}
