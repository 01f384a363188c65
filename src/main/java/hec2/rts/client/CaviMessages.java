package hec2.rts.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Keys and lookup for the CAVI resource bundle (the CWMS flavour of the RTS client).
 */
public class CaviMessages
{
    /**
     * Shares the name with CaviI18n, so both read the same entries.
     */
    private static final String BUNDLE_NAME = CaviI18n.CAVI_BUNDLE_NAME;
    /**
     * Loaded when the class initializes; a missing bundle fails class initialization.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public static final String CAVI_OPTIONS_PAGE_NAME = "Cavi.OptionsPage.Name";
    public static final String CAVI_OPTIONS_PAGE_INCLUDE_VT_SERVER_STATUS_CHECK = "Cavi.OptionsPage.IncludeVTServerStatusCheck";

    public CaviMessages() {}

    /**
     * Never returns null: a missing key comes back as "!key!".
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key shows as, for example, !Cavi.OptionsPage.Name! instead of throwing, so
            // gaps stay visible in the UI.
            return '!' + key + '!';
        }
    }
}
