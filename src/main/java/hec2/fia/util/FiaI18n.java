package hec2.fia.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the FIA resource bundle.
 */
public class FiaI18n extends I18n
{
    /**
     * Base name of the FIA bundle (the same one FiaMessages reads).
     */
    public static final String FIA_BUNDLE_NAME = "hec2.fia.client.FIA";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of FiaI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(FIA_BUNDLE_NAME);

    /**
     * Callers outside subclasses go through getI18n, which always passes FIA_BUNDLE_NAME as the
     * bundle.
     */
    protected FiaI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        // The prefix is passed through as given; keys are looked up under it in the FIA bundle.
        return new FiaI18n(prefix, FIA_BUNDLE_NAME);
    }
}
