package hec2.wat.plugin.twi.editor.help;

import com.rma.util.I18n;

/**
 * I18n over the Time Window Initialization help bundle (help URL and local help file).
 */
public class TwiHelpI18n extends I18n
{
    public static final String TWI_HELP_BUNDLE_NAME = "hec2.wat.plugin.twi.editor.help.TwiHelp";

    /**
     * Protected so that outside code gets instances through getI18n, which always passes
     * TWI_HELP_BUNDLE_NAME.
     */
    protected TwiHelpI18n(String prefix, String bundleName)
    {
        super(prefix, bundleName);
    }

    /**
     * Each call builds a new instance bound to the help bundle with the given key prefix.
     */
    public static I18n getI18n(String prefix)
    {
        return new TwiHelpI18n(prefix, TWI_HELP_BUNDLE_NAME);
    }
}
