/*
 * Supplies I18n lookups tied to the importer's resource bundle, and getI18n builds a new instance
 * for each key prefix it is given.
 */
package hec2.rts.plugins.importer;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class ImporterI18n extends I18n {

    public static final String IMPORTER_BUNDLE_NAME = "hec2.rts.plugins.importer.Importer";
    /**
     * Loaded when the class is initialized, and also read directly by ImporterMessages.getString.
     */
    protected static final ResourceBundle IMPORTER_RESOURCE_BUNDLE = ResourceBundle.getBundle(IMPORTER_BUNDLE_NAME);

    private ResourceBundle _resourceBundle;

    protected ImporterI18n(String prefix, String bundleName) {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix) {
        return new ImporterI18n(prefix, IMPORTER_BUNDLE_NAME);
    }
}
