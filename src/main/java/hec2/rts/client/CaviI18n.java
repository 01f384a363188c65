package hec2.rts.client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the CAVI resource bundle.
 */
public class CaviI18n extends I18n
{
    /**
     * Base name of the CAVI bundle (the same one CaviMessages reads).
     */
    public static final String CAVI_BUNDLE_NAME = "hec2.rts.client.CAVI";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of CaviI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(CAVI_BUNDLE_NAME);

    /**
     * Callers outside subclasses go through getI18n, which always passes CAVI_BUNDLE_NAME as the
     * bundle.
     */
    protected CaviI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        // The prefix is passed through as given; keys are looked up under it in the CAVI bundle.
        return new CaviI18n(prefix, CAVI_BUNDLE_NAME);
    }
}
