/*
 * Hands out I18n objects tied to the plugin's resource bundle, one per key prefix, through the
 * static getI18n factory; the bundle is also loaded once when the class initializes.
 */
package hec2.plugin.streamCcpFixer;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class StreamCcpFixerI18n
	extends I18n
{
	public static final String BUNDLE_NAME = "hec2.plugin.streamCcpFixer.StreamCcpFixer";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private ResourceBundle _resourceBundle;

	protected StreamCcpFixerI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	
   public static I18n getI18n(String prefix)
   {
   	return new StreamCcpFixerI18n(prefix, BUNDLE_NAME);
   }

}
