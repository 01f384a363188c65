package hec2.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the Hec2 resource bundle.
 */
public class Hec2I18n extends I18n
{
    /**
     * Base name of the Hec2 bundle (the same one Hec2Messages reads).
     */
    public static final String HEC2_BUNDLE_NAME = "hec2.client.Hec2";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of Hec2I18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(HEC2_BUNDLE_NAME);

    /**
     * Protected, so callers go through getI18n, which always passes HEC2_BUNDLE_NAME.
     */
    protected Hec2I18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        // Instances are not cached, so two calls never return the same object.
        return new Hec2I18n(prefix, HEC2_BUNDLE_NAME);
    }
}
