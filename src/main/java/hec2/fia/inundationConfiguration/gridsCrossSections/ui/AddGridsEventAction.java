/*
 * The action builds a fresh event and shows it in a modal NetBeans dialog on a shared event panel.
 * The action then waits for OK or another button through ActionHandler. On OK, the panel writes
 * its fields into the event, the event is stored in the configuration, and the configuration is
 * saved. Both saving and cancelling then close and dispose of the dialog.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

/**
 * Adds an event to a grids and cross sections configuration in a modal dialog and saves the
 * configuration on OK.
 */
public class AddGridsEventAction extends BaseGridsCrossSectionsEventAction
{
	/**
	 * One panel is kept for the life of the action and refilled on every use.
	 */
	GridsCrossSectionsEventPanel panel = new GridsCrossSectionsEventPanel();
	/**
	 * The descriptor and dialog are created on each use and kept here so that ActionHandler can
	 * reach them.
	 */
	DialogDescriptor descriptor;
	Dialog createDialog;

	public AddGridsEventAction(GridsCrossSectionsInundationConfiguration configuration)
	{
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/gridsCrossSections/ui/Bundle").getString("AddGridsEventAction.label"));
		this.mConfiguration = configuration;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// only the grids used by the configuration are editable
		GridsCrossSectionsEventPanel.ConfigurePanel config = new GridsCrossSectionsEventPanel.ConfigurePanel();
		config.editInunationGridPath = mConfiguration.useInundationGrid();
		config.editDepthVelocityGridPath = mConfiguration.useDepthVelocityGrid();
		config.editLifeLossArrivalGridPath = mConfiguration.useLifeLossArrival();
		config.editLifeLossDurationGridPath = mConfiguration.useLifeLossDuration();
		config.editAgricultureArrivalGridPath = mConfiguration.useAgricultureArrival();
		config.editAgriulcutreDurationGridPath = mConfiguration.useAgricultureDuration();
		panel.configurePanel(config);
		// Each use starts from a new, empty event, so the action never edits an existing one.
		mEvent = new GridsCrossSectionsEvent();
		panel.setData(mEvent);
		// The dialog is modal, so setVisible below blocks until the dialog is disposed.
		descriptor = new DialogDescriptor(panel, "Grids and Cross Sections Event", true, new ActionHandler());
		// the dialog stays open on OK until the panel's values are valid
		descriptor.setClosingOptions(new Object[] {});
		createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
		createDialog.setVisible(true);
	}

	private class ActionHandler implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Every button press arrives here. Only OK saves, and any other button falls through
			// to close the dialog.
			if (e.getSource() == DialogDescriptor.OK_OPTION)
			{
				try
				{
					panel.saveData();
				}
				catch (IOException ex)
				{
					// The error is shown over the dialog. The early return skips the dispose
					// below, so the user can correct the fields and press OK again.
					RMAIO.postError(createDialog, ex.getMessage());
					return;
				}
				// The event goes into the configuration before saveData runs, so the written
				// configuration includes it.
				saveEvent();
				mConfiguration.saveData();
			}
			// The closing options are reset before dispose, so the descriptor no longer carries
			// the empty set.
			descriptor.setClosingOptions(null);
			createDialog.dispose();
		}
	}
}
