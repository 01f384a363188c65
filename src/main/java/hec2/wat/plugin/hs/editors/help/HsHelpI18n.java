package hec2.wat.plugin.hs.editors.help;

import com.rma.util.I18n;

/**
 * Class providing access to help messages in hydrologic sampling editors.
 * Access to such message is done through this method : </br></br>
 * 
 * HsHelpI18n.getI18n("statName").getText();</br></br>
 * 
 * @see com.rma.util.I18n
 */
public class HsHelpI18n extends I18n
{
    /**
     * Properties file bundle name.
     */
    public static final String HS_HELP_BUNDLE_NAME = "hec2.wat.plugin.hs.editors.help.HsHelp";

    protected HsHelpI18n(final String identifier, String bundleName) {
        super(identifier, bundleName);
    }

    /**
     * Returns a I18n instance.
     * @param ident the context specific identifier
     */
    public static I18n getI18n (final String ident) {
        // A new instance is built on every call; nothing is cached here.
        return new HsHelpI18n(ident, HS_HELP_BUNDLE_NAME);
    }

}
