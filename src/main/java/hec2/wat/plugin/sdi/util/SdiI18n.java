package hec2.wat.plugin.sdi.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the SDI resource bundle.
 */
public class SdiI18n extends I18n
{
    /**
     * Base name of the SDI bundle (the same one SdiMessages reads).
     */
    public static final String SDI_BUNDLE_NAME = "hec2.wat.plugin.sdi.client.SDI";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of SdiI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(SDI_BUNDLE_NAME);

    /**
     * Protected so that outside code gets instances through getI18n, which always passes
     * SDI_BUNDLE_NAME as the bundle.
     */
    protected SdiI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        // Instances are not cached, so callers may keep the returned object for repeated lookups.
        return new SdiI18n(prefix, SDI_BUNDLE_NAME);
    }
}
