/*
 * Static access to boolean RTS options kept in a preference node named after the application's
 * short name, inside the browser's preferences. Every getter returns false when its key has never
 * been written, and every setter writes straight to the node. Nothing is cached: each call looks
 * the node up again, so a change made through another path is seen on the next read. The private
 * constructor means the class is used only through its static methods.
 */
package hec2.rts.client;

import com.rma.client.BrowserPreferences;

import java.util.prefs.Preferences;

//=================================================================================================================================
public class RtsOptions
{
    /**
     * Public key names, so other code can address the same preference entries.
     */
    public final static String REOPEN_FORECAST_PROP = "ReopenForecast";
    public final static String CHECK_VT_SERVER_STATUS_PROP = "CheckVTServerStatus";
    public final static String FORECAST_LOCATION_IN_WATERSHED_PROP = "ForecastLocationInWatershed";
    /**
     * Kept private, so this option is reached only through isAdvanced and setAdvanced.
     */
    private final static String IS_ADVANCED_PROP = "Advanced";

    //---------------------------------------------------------------------------------------------------------- RtsOptions
    private RtsOptions()
    {
    }
    //----------------------------------------------------------------------------------------------------- getPrefsNode
    protected static Preferences getPrefsNode()
    {
	BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
	// The node is keyed by the application's short name, so applications that share browser
	// preferences keep separate options.
	Preferences node = prefs.getNode(RTS.getRTS().getShortAppName());
	return node;
    }
    
    //---------------------------------------------------------------------------------- useForecastLocationInWatershed
    /**
     * returns true if name and watershed should be combined for
     * forecast location, false otherwise
     */
    public static boolean useForecastLocationInWatershed()
    {
	Preferences node = getPrefsNode();
	// Defaults to false, so combining name and watershed is off until it is explicitly set.
	boolean b = node.getBoolean(FORECAST_LOCATION_IN_WATERSHED_PROP, false);
	return b;
    }
    //---------------------------------------------------------------------------------- setUseForecastLocationInWatershed
    /**
     * sets whether name and watershed should be combined for
     * forecast location
     */
    public static void setUseForecastLocationInWatershed(boolean b)
    {
	Preferences node = getPrefsNode();
	// Written to the same node and key that useForecastLocationInWatershed reads.
	node.putBoolean(FORECAST_LOCATION_IN_WATERSHED_PROP, b);
    }
    //------------------------------------------------------------------------------------------------- shouldReopenForecast
    public static boolean shouldReopenForecast()
    {
	Preferences node = getPrefsNode();
	// Defaults to false when the option has never been saved.
	boolean b = node.getBoolean(REOPEN_FORECAST_PROP, false);
	return b;
    }
    //------------------------------------------------------------------------------------------------- setReopenForecast
    public static void setReopenForecast( boolean b )
    {
	Preferences node = getPrefsNode();
	// Takes effect on the next shouldReopenForecast call, which reads the node again.
	node.putBoolean(REOPEN_FORECAST_PROP, b);
    }
    //--------------------------------------------------------------------------------------------- shouldCheckVTServerStatus
    public static boolean shouldCheckVTServerStatus()
    {
	Preferences node = getPrefsNode();
	// Defaults to false, so the status check is off unless it has been enabled.
	boolean b = node.getBoolean(CHECK_VT_SERVER_STATUS_PROP, false);
	return b;
    }
    //--------------------------------------------------------------------------------------------- setCheckVTServerStatus
    public static void setCheckVTServerStatus(boolean b)
    {
	Preferences node = getPrefsNode();
	node.putBoolean(CHECK_VT_SERVER_STATUS_PROP, b);
    }
    //--------------------------------------------------------------------------------------------- isAdvanced
    /** Returns whether the "Advanced" option is set. */
    public static boolean isAdvanced()
    {
	Preferences node = getPrefsNode();
	// Defaults to false when the key is absent.
	boolean b = node.getBoolean(IS_ADVANCED_PROP, false);
	return b;
    }
    //--------------------------------------------------------------------------------------------- setAdvanced
    public static  void setAdvanced(boolean advanced)
    {
	Preferences node = getPrefsNode();
	// The same key that isAdvanced reads.
	node.putBoolean(IS_ADVANCED_PROP, advanced);
    }
}
//=================================================================================================================================
