/*
 * Supplies localized text and widgets from one fixed message bundle, keyed by a caller-chosen
 * prefix.
 */
package hec2.wat.plugin.ras;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class RasPluginI18n extends I18n
{
	public static final String BUNDLE_NAME	= "hec2.wat.plugin.ras.RasPluginMessages";
	private static final ResourceBundle		RESOURCE_BUNDLE		= ResourceBundle.getBundle(BUNDLE_NAME);

	private ResourceBundle m_resourceBundle;

	protected RasPluginI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	/**
	 * Creates a new instance on every call; nothing is cached.
	 */
	public static I18n getI18n(String prefix)
	{
		return new RasPluginI18n(prefix, BUNDLE_NAME);
	}

}
