package hec2.map.graphicElements;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the graphic elements resource bundle.
 */
public class GEI18n extends I18n
{
    /**
     * Base name of the graphic elements bundle (the same one GEMessages reads).
     */
    public static final String GE_BUNDLE_NAME = "hec2.map.graphicElements.GE";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of GEI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(GE_BUNDLE_NAME);

    /**
     * Callers outside subclasses go through getI18n, which always passes GE_BUNDLE_NAME as the
     * bundle.
     */
    protected GEI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        // The prefix is passed through as given; keys are looked up under it in the graphic
        // elements bundle.
        return new GEI18n(prefix, GE_BUNDLE_NAME);
    }
}
