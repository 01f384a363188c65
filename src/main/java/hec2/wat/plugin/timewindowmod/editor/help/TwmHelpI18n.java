/*
 * Supplies I18n instances bound to the TwmHelp bundle, each built with the caller's key prefix,
 * and getI18n is the public way to obtain one.
 */
package hec2.wat.plugin.timewindowmod.editor.help;

import com.rma.util.I18n;

public class TwmHelpI18n extends I18n
{
    public static final String TWM_HELP_BUNDLE_NAME = "hec2.wat.plugin.timewindowmod.editor.help.TwmHelp";

    protected TwmHelpI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix)
    {
        return new TwmHelpI18n(prefix, TWM_HELP_BUNDLE_NAME);
    }
}
