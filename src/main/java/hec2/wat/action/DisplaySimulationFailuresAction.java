/*
 * Opens a dialog listing the model compute failures of one FRM simulation. The action counts as
 * enabled only when that simulation has a compute tracker with at least one recorded status.
 * setSimulation recomputes this state, so menu items bound to the action follow the current
 * simulation.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.model.FrmSimFailuresDialog;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelComputeStatus;
import hec2.wat.model.ModelComputeTracker;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * Action to display the model compute failures of an FRM simulation.
 * 
 *
 */
@SuppressWarnings("serial")
public class DisplaySimulationFailuresAction extends BrowserAction {
    private FrmSimulation _sim;
    
    public DisplaySimulationFailuresAction(FrmSimulation sim) {
        super(WatI18n.getI18n("FrmSim.Failures.Action"), (Object) null, "frmSimFailuresAction");
        setNeedsProject(true);

        // The simulation is set after the superclass constructor, so the enabled state reflects it
        // from the start.
        setSimulation(sim);
    }

    public void setSimulation(FrmSimulation sim) {
        _sim = sim;
        // Passing the overridden isEnabled result to setEnabled stores the computed state and
        // fires a property change when it differs, which updates any bound menu items.
        setEnabled(isEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        displaySimFailuresAction();
    }

    public void displaySimFailuresAction() {
        FrmSimFailuresDialog dlg = new FrmSimFailuresDialog(Browser.getBrowserFrame(), _sim);
        dlg.setVisible(true);
    }
    
    /**
     * Returns true if the simulation's compute tracker has any model compute statuses
     */
    @Override
    public boolean isEnabled(){
        // Any missing link in the chain disables the action: no simulation, no tracker, or a null
        // or empty status map.
        if (_sim == null){ return false;  }
        ModelComputeTracker tracker = _sim.getModelComputeTracker();
        if (tracker == null){ return false;  }
        Map<String, ModelComputeStatus> map = tracker.getStatusMap();
        if (map == null || map.isEmpty()) { return false;  }
        
        return true;
    }
}
