package hec2.wat.plugin.java.impl.scripting;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * The lookup is bound to the resource bundle named after ScriptingPluginMessages.
 */
public class ScriptingPluginI18n extends I18n {
	public static final String BUNDLE_NAME = ScriptingPluginMessages.class.getName();
	/**
	 * ResourceBundle.getBundle throws MissingResourceException when the bundle is absent, which
	 * fails loading of this class.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private ResourceBundle _resourceBundle;

	/**
	 * This is the constructor used to create the I18n object.
	 *
	 * @param prefix - the initial part of the text we're looking up, such as 'Plugin.Scripting.'
	 * @param bundleName - the fully qualified String of the bundle name for doing lookups which allows different bundles
	 * to be defined.
	 */
	protected ScriptingPluginI18n(String prefix, String bundleName) {

		super(prefix, bundleName);
	}

	/**
	 * Returns an I18n object which contains our ResourceBundle of translatable text for the scripting plugin.
	 * @param prefix the initial part of the text to look up
	 * @return the I18n object for the given prefix
	 */
	public static I18n getI18n(String prefix) {

		// A new I18n object is built on every call.
		return new ScriptingPluginI18n(prefix, BUNDLE_NAME);
	}
}
