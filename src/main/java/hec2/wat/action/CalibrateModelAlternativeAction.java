/*
 * Calibrates one model alternative of a simulation from a menu entry labelled with the
 * alternative's name and, when its program is registered, its icon. Running the action opens a
 * calibration dialog. Unless the dialog is cancelled, an FRM simulation first takes the
 * realization, lifecycle and event chosen there; the simulation then calibrates the alternative
 * and a message reports success or failure.
 */
package hec2.wat.action;

import com.rma.client.Browser;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.CalibrateModelDialog;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action to calibrate a model alternative for a simulation run.
 *
 */
public class CalibrateModelAlternativeAction extends AbstractAction {

    private ModelAlternative _modelAlt;
    private WatSimulation _simulation;

    public CalibrateModelAlternativeAction(ModelAlternative modelAlt,
                                        WatSimulation simulation) {
        super(modelAlt.getName());
        // When the program has no order item, the entry keeps its text label and gets no icon.
        ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelAlt.getProgram());
        if (poi != null) {
            putValue(SMALL_ICON, poi.getIcon());
        } 
        _modelAlt = modelAlt;
        _simulation = simulation;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CalibrateModelDialog dlg = new CalibrateModelDialog(Browser.getBrowserFrame(), _simulation, _modelAlt);
        dlg.setVisible(true);
        // Cancelling leaves the simulation untouched: no values are set and no calibration runs.
        if (dlg.isCanceled()) {
            return;
        }
        
        // Only FRM simulations hold realization, lifecycle and event values, and these are set
        // before calibrateModel is called.
        if (_simulation instanceof FrmSimulation){
            int realization  = dlg.getRealization();
            int lifecycle    = dlg.getLifecycle();
            int event        = dlg.getEvent();
            ((FrmSimulation)_simulation).setRleValues(realization, lifecycle, event);
        }
        
        boolean rv = _simulation.calibrateModel(_modelAlt);
        // The boolean returned by calibrateModel alone picks which of the two message endings is
        // shown.
        JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Compute of " + _modelAlt + (rv ? " was sucessful" : " FAILED"));
    }
}
