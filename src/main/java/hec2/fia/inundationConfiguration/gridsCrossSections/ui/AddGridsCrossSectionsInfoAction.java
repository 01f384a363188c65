/*
 * Shows a grids and cross sections configuration's name, description, event count and watershed
 * configuration name in an information dialog. Unlike the DSS-based configurations, it reports how
 * many events are defined rather than a DSS file and E part.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Shows a simple dialog with some descriptive information about the Inundation Configuration
 */
public class AddGridsCrossSectionsInfoAction extends AbstractAction
{
	private final GridsCrossSectionsInundationConfiguration mConfiguration;

	public AddGridsCrossSectionsInfoAction(GridsCrossSectionsInundationConfiguration configuration)
	{
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/gridsCrossSections/ui/Bundle").getString("AddGridsCrossSectionsInfoAction.label"));
		mConfiguration = configuration;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String title = "Information about " + mConfiguration.getName();
		// The count is the size of the event list at the time the action fires. For example, three
		// defined events give the line "3 events defined for this Inundation Configuration".
		String eventInfo = String.format("\n%d events defined for this Inundation Configuration", mConfiguration.getEvents().size());
		// The event line sits between the description and the watershed configuration line.
		String message = "Inundation Configuration Type: Grids and Cross Sections\n          Name: " + mConfiguration.getName() + "\nDescription: " + mConfiguration.getDescription() + eventInfo
				+ "\nUsing Watershed Configuration: " + mConfiguration.getWatershedConfigurationName();
		// The dialog is informational only, and nothing in the configuration changes.
		JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
