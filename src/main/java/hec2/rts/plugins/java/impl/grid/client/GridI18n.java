/*
 * Supplies I18n lookups tied to the grid client's resource bundle, and getI18n builds a new
 * instance for each key prefix it is given.
 */
package hec2.rts.plugins.java.impl.grid.client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class GridI18n extends I18n {
    
    public static final String GRID_BUNDLE_NAME = "hec2.rts.plugins.java.impl.grid.client.GRID";
    /**
     * Loaded when the class is initialized, so a missing bundle makes loading this class fail.
     */
    private static final ResourceBundle GRID_RESOURCE_BUNDLE = ResourceBundle.getBundle(GRID_BUNDLE_NAME);
    private ResourceBundle _resourceBundle;

    protected GridI18n(String prefix, String bundleName) {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix) {
        return new GridI18n(prefix, GRID_BUNDLE_NAME);
    }
}
