/*
 * Hands out I18n instances tied to the skip rules bundle name, so callers supply only a package
 * name.
 */
package hec2.rts.skiprules.client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class SkipRulesI18n extends I18n
{
	public static final String SKIPRULES_BUNDLE_NAME = "hec2.rts.skiprules.client.SkipRules";
	private static final ResourceBundle SKIPRULES_RESOURCE_BUNDLE = ResourceBundle
			.getBundle(SKIPRULES_BUNDLE_NAME);
	private ResourceBundle _resourceBundle;

	protected SkipRulesI18n(String packageName, String bundleName)
	{
		super(packageName, bundleName);
	}

	/**
	 * Each call builds a new instance; nothing is cached or shared between callers.
	 */
	public static I18n getI18n(String packageName)
	{
		return new SkipRulesI18n(packageName, SKIPRULES_BUNDLE_NAME);
	}


}
