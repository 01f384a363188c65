/*
 * Creates I18n objects that pair any caller's class name with one fixed bundle name.
 */
package hec2.wat.plugin.hs.util;

import com.rma.util.I18n;

public class HydrologicSamplingI18n extends I18n
{
    public static final String HS_BUNDLE_NAME = "hec2.wat.plugin.hs.client.HydrologicSampling";

    protected HydrologicSamplingI18n(String className, String bundleName)
    {
        super(className, bundleName);
    }

    /**
     * Each call builds a new instance, and callers cannot choose another bundle.
     */
    public static I18n getI18n(String className)
    {
        return new HydrologicSamplingI18n(className, HS_BUNDLE_NAME);
    }
}
