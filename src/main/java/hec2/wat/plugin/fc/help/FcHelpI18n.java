package hec2.wat.plugin.fc.help;

import com.rma.util.I18n;

/**
 * Class that wraps ResourceBundles and provides access to help-specific resources.
 * 
 */
public class FcHelpI18n extends I18n {

	public static final String FC_HELP_BUNDLE_NAME = "hec2.wat.plugin.fc.help.FcHelp";

	/**
	 * Creates a new instance of this I18n.
	 *
	 * @param   classKeyPrefix    the classname on which this I18n is supporting
	 */
	protected FcHelpI18n(String classKeyPrefix, String bundleName) {
		super(classKeyPrefix, bundleName);
	}

	/**
	 * Provide a Fragility Curve Help-specific I18n with the given classname key as its prefix.
	 *
	 * @param   classKeyPrefix    the classname on which this I18n is supporting
	 */
	public static I18n getI18n(String classKeyPrefix) {
		// Every instance built here reads the shared fragility curve help bundle, so only the key
		// prefix differs between callers.
		return new FcHelpI18n(classKeyPrefix, FC_HELP_BUNDLE_NAME);
	}
    
}
