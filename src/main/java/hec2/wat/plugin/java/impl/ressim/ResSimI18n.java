package hec2.wat.plugin.java.impl.ressim;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * I18n implementation backed by the ResSim resource bundle.
 */
public class ResSimI18n extends I18n
{
    /**
     * Base name of the ResSim bundle (the same one ResSimMessages reads).
     */
    public static final String RESSIM_BUNDLE_NAME = "hec2.wat.plugin.java.impl.ressim.ResSim";
    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of ResSimI18n rather
     * than at lookup time.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESSIM_BUNDLE_NAME);

    /**
     * Protected; instances come from getI18n.
     */
    protected ResSimI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Get an I18n object for the given key prefix; a new instance is made on each call.
     */
    public static I18n getI18n(String prefix)
    {
        // Every instance uses the ResSim bundle; only the prefix differs.
        return new ResSimI18n(prefix, RESSIM_BUNDLE_NAME);
    }
}
