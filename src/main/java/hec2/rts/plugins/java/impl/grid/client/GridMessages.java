/*
 * Holds the grid plugin's resource keys and resolves them against the bundle named by BUNDLE_NAME,
 * returning the key wrapped in exclamation marks when it is missing.
 */
package hec2.rts.plugins.java.impl.grid.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GridMessages {
    private static final String BUNDLE_NAME = "hec2.rts.plugins.java.grid.GRID";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public static final String PLUGIN_GRID_NAME = "Grid.Plugin.Name";

    public static final String PLUGIN_GRID_DESCRIPTION = "Grid.Plugin.Description";

    public static final String PLUGIN_GRID_SHORT_DESCRIPTION = "Grid.Plugin.ShortDescription";

    public static final String PLUGIN_GRID_ICON = "Grid.Plugin.Icon";

    /**
     * An alias of the description key, so the node text resolves to the same string as the plugin
     * description.
     */
    public static final String GRID_NODE_TEXT = PLUGIN_GRID_DESCRIPTION;

    private GridMessages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
