/*
 * Shows a CCP inundation configuration's name, description, DSS file, E part and watershed
 * configuration name in one information dialog. The dialog opens each time the action fires, and
 * the values are read from the configuration at that moment, so later edits to the configuration
 * show up on the next use.
 */
package hec2.fia.inundationConfiguration.ccp.ui;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Shows a simple dialog with some descriptive information about the Inundation Configuration
 */
public class AddCCPInfoAction extends AbstractAction
{
	private final CCPInundationConfiguration mConfiguration;

	public AddCCPInfoAction(CCPInundationConfiguration configuration)
	{
		// The menu label comes from the package's Bundle under the key AddCCPInfoAction.label.
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/ccp/ui/Bundle").getString("AddCCPInfoAction.label"));
		mConfiguration = configuration;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String title = "Information about " + mConfiguration.getName();
		// A DSS file that was never set appears as a blank after "DSS File:" rather than stopping
		// the dialog.
		String message = "Inundation Configuration Type: CCP\n          Name: " + mConfiguration.getName() + "\nDescription: " + mConfiguration.getDescription()
				+ "\nDSS File: " + (mConfiguration.getDssFilePath() != null ? mConfiguration.getDssFilePath().getAbsolutePath() : "") + "\nE Part: " + mConfiguration.getEPart()
				+ "\nUsing Watershed Configuration: " + mConfiguration.getWatershedConfigurationName();
		// The dialog is centred on the application's main window.
		JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
