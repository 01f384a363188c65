/*
 * Creates I18n helpers tied to the PluginMessages bundle; each getI18n call makes a new instance
 * for the given key prefix.
 */
package hec2.plugin.selfcontained;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class PluginI18n extends I18n
{

    public static final String BUNDLE_NAME = "hec2.plugin.selfcontained.PluginMessages"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    private ResourceBundle _resourceBundle;

    protected PluginI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix)
    {
        return new PluginI18n(prefix, BUNDLE_NAME);
    }
}
