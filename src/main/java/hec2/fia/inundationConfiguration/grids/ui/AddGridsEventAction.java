/*
 * Menu action that adds a new grid event to a grids-only configuration through a modal dialog. It
 * configures the shared panel from the configuration's six grid flags and binds a fresh event. On
 * OK it commits the panel, hands the event to the inherited saveEvent and saves the configuration.
 * The dialog's closing is controlled by the handler rather than by the buttons themselves.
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

public class AddGridsEventAction extends BaseGridEventAction {
    
    public AddGridsEventAction(GridsInundationConfiguration configuration){
        super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/grids/ui/Bundle").getString("AddGridsEventAction.label"));
        this.mConfiguration = configuration;
    }
    
    /**
     * One panel serves every invocation of this action and is reconfigured and rebound on each.
     */
    GridEventPanel panel = new GridEventPanel();
    DialogDescriptor descriptor;
    Dialog createDialog;
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each grid path is editable only when the configuration uses that kind of grid.
        GridEventPanel.ConfigurePanel config = new GridEventPanel.ConfigurePanel();
        config.editInunationGridPath = mConfiguration.useInundationGrid();
        config.editDepthVelocityGridPath = mConfiguration.useDepthVelocityGrid();        
        config.editLifeLossArrivalGridPath = mConfiguration.useLifeLossArrival();
        config.editLifeLossDurationGridPath = mConfiguration.useLifeLossDuration();
        config.editAgricultureArrivalGridPath = mConfiguration.useAgricultureArrival();
        config.editAgriulcutreDurationGridPath = mConfiguration.useAgricultureDuration();
        panel.configurePanel(config);
        // A fresh event each time, so earlier events are never edited through this action.
        mEvent = new GridEvent();
        panel.setData(mEvent);
        descriptor = new DialogDescriptor(panel, "Grids Only Event",true, new ActionHandler(panel));
        // An empty closing-options set keeps OK and Cancel from closing the dialog on their own,
        // so the handler decides.
        descriptor.setClosingOptions(new Object[]{});
        createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
        createDialog.setVisible(true);
        
    }
    
    private class ActionHandler implements ActionListener{

        GridEventPanel mGEPanel;
        GridEvent mGE;

        public ActionHandler(GridEventPanel gePanel) {
            mGEPanel = gePanel;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    // Called first so the panel's input is committed before the event is stored.
                    mGEPanel.saveData();
                    saveEvent(); // saves the Event directly or schedules a task that saves it
                } catch (IOException ex) {
                    // Returns before closing options are reset, so the dialog stays open for the
                    // user to correct the input.
                    RMAIO.postError(createDialog, ex.getMessage());
                    return;
                }
                // saves the existing configuration that we are adding the event to
                mConfiguration.saveData();
            }
            // Clearing the closing options lets the pressed option close the dialog, after both a
            // successful OK and a cancel.
            AddGridsEventAction.this.descriptor.setClosingOptions(null);
        }
        
    }
    
}
