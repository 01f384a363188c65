/*
 * Opens a modal dialog for editing one grids-and-cross-sections event. The action first enables
 * only the grid path fields that the configuration reports as used, then loads the event into a
 * shared panel and shows the dialog. When the user presses OK, the panel validates its fields and
 * copies them into the event; the event and the configuration are then saved. Closing options
 * start empty, so the dialog stays open until the handler has checked the input.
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

public class EditGridsCrossSectionsEventsAction extends BaseGridsCrossSectionsEventAction {

	public EditGridsCrossSectionsEventsAction(GridsCrossSectionsInundationConfiguration configuration, GridsCrossSectionsEvent event) {
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/gridsCrossSections/ui/Bundle").getString("EditGridsEventAction.label"));
		mConfiguration = configuration;
		mEvent = event;
	}

	/**
	 * One panel per action instance, reused on every invocation; each call reconfigures it and
	 * reloads the event before showing it.
	 */
	GridsCrossSectionsEventPanel panel = new GridsCrossSectionsEventPanel();
	DialogDescriptor descriptor;
	Dialog createDialog;

	public void actionPerformed(ActionEvent e) {
        // only the grids used by the configuration are editable
        GridsCrossSectionsEventPanel.ConfigurePanel config = new GridsCrossSectionsEventPanel.ConfigurePanel();
        // The configuration's use flags map one-to-one onto the panel's edit flags, and saveData
        // validates only fields left enabled, so a grid the configuration does not use is never
        // required.
        config.editInunationGridPath = this.mConfiguration.useInundationGrid();
        config.editDepthVelocityGridPath = this.mConfiguration.useDepthVelocityGrid();
        config.editLifeLossArrivalGridPath = this.mConfiguration.useLifeLossArrival();
        config.editLifeLossDurationGridPath = this.mConfiguration.useLifeLossDuration();
        config.editAgricultureArrivalGridPath = this.mConfiguration.useAgricultureArrival();
        config.editAgriulcutreDurationGridPath = this.mConfiguration.useAgricultureDuration();
        this.panel.configurePanel(config);
		this.panel.setData(mEvent);
		descriptor = new DialogDescriptor(panel,"Grids and Cross Sections Event",true /*modal*/,new ActionHandler());
		// An empty closing-options array means no dialog button closes the dialog by itself, so
		// ActionHandler decides whether it closes.
		descriptor.setClosingOptions(new Object[]{});
		createDialog = DialogDisplayer.getDefault().createDialog(descriptor);	
		createDialog.setVisible(true);		
	}
	
	/**
	 * Builds a default event and configuration and runs the action directly; the null event is
	 * harmless because actionPerformed never reads it.
	 */
	public static void main(String[] args) {
		GridsCrossSectionsEvent ge = new GridsCrossSectionsEvent();
		GridsCrossSectionsInundationConfiguration gfc = new GridsCrossSectionsInundationConfiguration();
		EditGridsCrossSectionsEventsAction action = new EditGridsCrossSectionsEventsAction(gfc,ge);
		action.actionPerformed(null);
	}

	private class ActionHandler implements ActionListener {

		/**
		 * Handle action events
		 * 
		 * @param e Action event.
		 */
		public void actionPerformed(ActionEvent e) {
			// Only OK triggers validation and saving; any other button skips straight to allowing
			// the dialog to close.
			if (e.getSource() == DialogDescriptor.OK_OPTION) {
				try {
					panel.saveData();
				} catch (IOException ex) {
					// The panel's validation message, such as the invalid-name text, is shown over
					// the dialog, and the early return keeps the dialog open for correction.
					RMAIO.postError(createDialog, ex.getMessage());
					return;
				}
				saveEvent();
				mConfiguration.saveData();
			}
			// A null closing-options value restores the default in which every option closes the
			// dialog, so it now closes after a successful OK or after any other button.
			descriptor.setClosingOptions(null);
			// now that everything was validated by the panel, everything can
			// just disappear
		}

	}

}
