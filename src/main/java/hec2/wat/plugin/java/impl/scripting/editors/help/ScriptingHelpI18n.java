/*
 * Supplies I18n text lookups from the same resource bundle that ScriptingHelp loads, named after
 * ScriptingHelp's class, with the caller's prefix passed through unchanged.
 */
package hec2.wat.plugin.java.impl.scripting.editors.help;

import com.rma.util.I18n;

public class ScriptingHelpI18n extends I18n {

    public static final String SCRIPTING_HELP_BUNDLE_NAME = ScriptingHelp.class.getName();

    protected ScriptingHelpI18n(String prefix, String bundleName) {
        super(prefix, bundleName);
    }

    public static I18n getI18n(String prefix) {
        return new ScriptingHelpI18n(prefix, SCRIPTING_HELP_BUNDLE_NAME);
    }
}
