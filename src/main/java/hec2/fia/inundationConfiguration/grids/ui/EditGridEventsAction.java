/*
 * Opens a modal dialog that edits one grid event, enabling only the grid path fields that the
 * configuration uses. On OK it writes the panel's fields into the event, calls saveEvent, and then
 * saves the configuration. The handler controls when the dialog closes, so a validation error
 * keeps it open for correction.
 */
package hec2.fia.inundationConfiguration.grids.ui;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditGridEventsAction extends BaseGridEventAction {
    public EditGridEventsAction(GridsInundationConfiguration configuration, GridEvent event) {
        // mConfiguration and mEvent are not declared here; they are inherited fields that this
        // constructor assigns.
        super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/grids/ui/Bundle").getString("EditGridsEventAction.label"));
        mConfiguration = configuration;
        mEvent = event;
    }

    /**
     * One panel is built per action and reused each time the dialog opens, so configurePanel and
     * setData run again on every open.
     */
    GridEventPanel panel = new GridEventPanel();
    DialogDescriptor descriptor;
    Dialog createDialog;
    @Override
    public void actionPerformed(ActionEvent e) {
        // The enable flags are copied from the configuration on each open, so changes to what the
        // configuration uses show up the next time.
        GridEventPanel.ConfigurePanel config = new GridEventPanel.ConfigurePanel();
        config.editInunationGridPath =mConfiguration.useInundationGrid();
        config.editDepthVelocityGridPath=mConfiguration.useDepthVelocityGrid();
        config.editLifeLossArrivalGridPath=mConfiguration.useLifeLossArrival();
        config.editLifeLossDurationGridPath=mConfiguration.useLifeLossDuration();
        config.editAgricultureArrivalGridPath=mConfiguration.useAgricultureArrival();
        config.editAgriulcutreDurationGridPath=mConfiguration.useAgricultureDuration();
        panel.configurePanel(config);
        panel.setData(mEvent);
        descriptor = new DialogDescriptor(panel,"Grids Only Event", true, new ActionHandler());
        // An empty closing-options array means no button closes the dialog by itself, so
        // ActionHandler decides when it closes.
        descriptor.setClosingOptions(new Object[0]);
        createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
        createDialog.setVisible(true);
    }

    /**
     * Opens the dialog with a fresh empty event and configuration; passing a null ActionEvent
     * works because actionPerformed never reads it.
     */
    public static void main(String[] args) {
        GridEvent ge = new GridEvent();
        GridsInundationConfiguration gfc = new GridsInundationConfiguration();
        new EditGridEventsAction(gfc, ge).actionPerformed(null);
    }

    private class ActionHandler implements ActionListener {
        public ActionHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only OK saves. On an IOException the message is shown over the dialog, and the
            // return skips clearing the closing options, so the dialog stays open.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    panel.saveData();
                    saveEvent();
                } catch (IOException ex) {
                    RMAIO.postError(createDialog, ex.getMessage());
                    return;
                }
                mConfiguration.saveData();
            }
            // Null closing options let any option close the dialog; this is reached after a
            // successful OK or any other button.
            descriptor.setClosingOptions(null);
        }
    }


}
