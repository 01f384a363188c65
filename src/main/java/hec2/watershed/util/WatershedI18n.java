/*
 * Supplies localized text from the Watershed resource bundle, which is loaded once when the class
 * initializes; each getI18n call builds a new instance for the given key prefix.
 */
package hec2.watershed.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class WatershedI18n extends I18n
{
    public static final String WATERSHED_BUNDLE_NAME = "hec2.watershed.client.Watershed";
    private static final ResourceBundle WAT_RESOURCE_BUNDLE = ResourceBundle.getBundle(WATERSHED_BUNDLE_NAME);

    private ResourceBundle _resourceBundle;

    protected WatershedI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix)
    {
        return new WatershedI18n(prefix, WATERSHED_BUNDLE_NAME);
    }
}
