package hec2.wat.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the WAT resource bundle.
 */
public class WatI18n extends I18n
{
    /**
     * Base name of the WAT bundle (the same one WatMessages reads).
     */
    public static final String WAT_BUNDLE_NAME = "hec2.wat.client.WAT";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of WatI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(WAT_BUNDLE_NAME);

    /**
     * Protected: getI18n makes the instances, always with the WAT bundle.
     */
    protected WatI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        return new WatI18n(prefix, WAT_BUNDLE_NAME);
    }
}
