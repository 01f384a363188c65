package hec2.rts.client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the RTS resource bundle.
 */
//===================================================================================================== RtsI18n
public class RtsI18n extends I18n
{
    /**
     * Access to the Rts properties.
     */
    public static final String RTS_BUNDLE_NAME  = "hec2.rts.client.RTS";
    /**
     * The bundle is loaded when the class initializes, so a missing RTS bundle fails on first use
     * of RtsI18n rather than at lookup time.
     */
    private static final ResourceBundle RTS_RESOURCE_BUNDLE = 
	ResourceBundle.getBundle( RtsI18n.RTS_BUNDLE_NAME );
    
    private ResourceBundle _resourceBundle;
    
    //-------------------------------------------------------------------------------------------------------- RtsI18n
    protected RtsI18n( String prefix, String bundleName )
    {
	super( prefix, bundleName );
    }
    
    //-------------------------------------------------------------------------------- RtsI18n::getI18n
    /**
     * Get an I18n object based on the key.
     */
    public static I18n getI18n( String prefix )
    {
	// A new instance is made on each call; the prefix selects the group of keys within the RTS
	// bundle.
	return new RtsI18n( prefix, RtsI18n.RTS_BUNDLE_NAME );
    }
    //----------------------------------------------------------------------------------------------------
}
//=================================================================================================
