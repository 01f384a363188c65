package hec2.fia.inundationConfiguration.ccp.ui;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.ui.AddCrossSectionEventsAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

/**
 * Gives a CCP inundation configuration its events: the DSS file of the stage or flow records at
 * its computation points and the E part of those records; each F part found is an event. The
 * configuration is saved.
 */
public class AddCCPEventsAction extends AbstractAction
{
	private final CCPInundationConfiguration mConfiguration;

	public AddCCPEventsAction(CCPInundationConfiguration configuration)
	{
		// A missing label key fails with MissingResourceException when the action is built.
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/ccp/ui/Bundle").getString("AddCCPEventsAction.label"));
		mConfiguration = configuration;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// This uses the cross-sections chooser and its bundle texts, and ignores the chooser's
		// result. The chooser casts the configuration to Manager in order to save it.
		AddCrossSectionEventsAction.chooseDssRecords(mConfiguration);
	}
}
