package hec2.wat.plugin.twi.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the TWI resource bundle.
 */
public class TwiI18n extends I18n
{
    /**
     * Base name of the TWI bundle (the same one TwiMessages reads).
     */
    public static final String TWI_BUNDLE_NAME = "hec2.wat.plugin.twi.client.TWI";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of TwiI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(TWI_BUNDLE_NAME);

    protected TwiI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        return new TwiI18n(prefix, TWI_BUNDLE_NAME);
    }
}
