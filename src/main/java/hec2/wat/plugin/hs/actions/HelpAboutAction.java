/*
 * Shows an information dialog over the given parent component, with HTML text listing the version,
 * date and build read from a properties resource on the class path. The action label, the dialog
 * title and the resource name all come from the localized text lookup. getProperties is public and
 * static, so it can be used without an action instance.
 */
package hec2.wat.plugin.hs.actions;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Displays the Hydrologic Sampling version, build date and build.
 * 
 */
public class HelpAboutAction
       extends AbstractAction
{
	private Component   _parent;

	public HelpAboutAction(Component parent)
	{
		// The action's label comes from localized text rather than a fixed string.
		super(HydrologicSamplingI18n.getI18n("HSAbout").getText());
		_parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JOptionPane.showMessageDialog(
			_parent, 
			getVersionString(getProperties()), 
			HydrologicSamplingI18n.getI18n("HSVersion.Title").getText(),
			JOptionPane.INFORMATION_MESSAGE);
	}

	private static String getVersionString(Properties props)
	{
		String version = props.getProperty("shortVersion", "");
		String build = props.getProperty("versionDate", "");
		
		// Unlike the other two keys, this one has no empty default, so a missing key appears as
		// the text null in the dialog.
		String fullVersion = props.getProperty("fullVersion", null);
		
		String versionString = "<html>"
												+ "Version: " + version + "<br>"
												+ "Date: " + build + "<br>"
												+ "Build: " + fullVersion + "</html>";
		
		return versionString;
	}
	
	public static Properties getProperties()
	{
		String versionFile = HydrologicSamplingI18n.getI18n("HSVersion.Properties").getText();
		// The resource is found through the class loader, so its name is resolved from the class
		// path root rather than from this package.
		InputStream in = HelpAboutAction.class.getClassLoader().getResourceAsStream(versionFile);
		if (in == null)
		{
			System.out.println("getProperties: failed to find " + versionFile);
			return null;
		}
		Properties appVersionProperties = new Properties();
		try
		{
			// Load errors are only printed, and the caller gets whatever keys were read before the
			// failure.
			appVersionProperties.load(in);
		}
		catch (IOException ioe)
		{
			System.out.println("getProperties: Error loading " + versionFile + ioe);
		}
		return appVersionProperties;
	}
}
