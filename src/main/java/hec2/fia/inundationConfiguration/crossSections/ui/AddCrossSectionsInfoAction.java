/*
 * Shows a cross-sections inundation configuration's name, description, DSS file, E part and
 * watershed configuration name in one information dialog. The text is rebuilt from the
 * configuration on every use.
 */
package hec2.fia.inundationConfiguration.crossSections.ui;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import hec2.windows.WindowManager;

/**
 * Shows a simple dialog with some descriptive information about the Inundation Configuration
 */
public class AddCrossSectionsInfoAction extends AbstractAction
{
	private final CrossSectionsInundationConfiguration mConfiguration;

	public AddCrossSectionsInfoAction(CrossSectionsInundationConfiguration configuration)
	{
		// The label is looked up in the cross-sections ui Bundle under
		// AddCrossSectionsInfoAction.label.
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/crossSections/ui/Bundle").getString("AddCrossSectionsInfoAction.label"));
		mConfiguration = configuration;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String title = "Information about " + mConfiguration.getName();
		// The type line reads "Cross Sections Only". A null DSS file path is shown as an empty
		// value, while the other values are concatenated exactly as the configuration returns
		// them.
		String message = "Inundation Configuration Type: Cross Sections Only\n          Name: " + mConfiguration.getName() + "\nDescription: " + mConfiguration.getDescription()
				+ "\nDSS File: " + (mConfiguration.getDssFilePath() != null ? mConfiguration.getDssFilePath().getAbsolutePath() : "") + "\nE Part: " + mConfiguration.getEPart()
				+ "\nUsing Watershed Configuration: " + mConfiguration.getWatershedConfigurationName();
		// The information message is parented to the main window, so it stays on top of it until
		// dismissed.
		JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
