/*
 * Supplies localized texts for the fragility-curve plugin: getI18n returns a new I18n bound to the
 * FragilityCurve bundle and a key prefix, as used for table headings.
 */
package hec2.wat.plugin.fc;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class FragilityCurveI18n extends I18n
{
	public static final String FC_BUNDLE_NAME = "hec2.wat.plugin.fc.FragilityCurve";

	private static ResourceBundle FC_RESOURCE_BUNDLE = null;

	static
	{
		try
		{
			FC_RESOURCE_BUNDLE = ResourceBundle.getBundle(FC_BUNDLE_NAME);
		}
		catch (Throwable T)
		{
			System.out.println("");
		}
	}

	private ResourceBundle _resourceBundle;

	protected FragilityCurveI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}

	public static I18n getI18n(String prefix)
	{
		return new FragilityCurveI18n(prefix, FC_BUNDLE_NAME);
	}
}
