package hec2.wat.help;

import com.rma.util.I18n;

public class WatHelpI18n extends I18n
{
	/**
	 * This names the same bundle that WatHelp loads, so both read the same help strings.
	 */
	public static final String WAT_HELP_BUNDLE_NAME = "hec2.wat.help.WatHelp";
	
	
	/**
	 * Constructs an internationalization string with the given resource
	 * bundle key.
	 */
	protected WatHelpI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	
	/**
	 * Returns the internationalization for WAT help strings with the given
	 * key prefix.
	 */
	public static I18n getI18n(String prefix)
	{
		// Each call builds a new instance bound to the WAT help bundle with the given prefix.
		return new WatHelpI18n(prefix, WAT_HELP_BUNDLE_NAME);
	}
}
