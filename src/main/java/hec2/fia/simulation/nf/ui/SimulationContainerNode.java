/*
 * Provides the project tree's container for simulations, whose popup menu offers the single-event
 * and multi-event creation actions. The single-event action is always enabled. The multi-event
 * action is enabled only if some alternative in the current project computes reconstruction, which
 * is checked each time createMenus runs.
 */
package hec2.fia.simulation.nf.ui;

import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.simulation.model.Simulation;

import java.util.List;

import javax.swing.JPopupMenu;

public class SimulationContainerNode extends AbstractContainerNode {

    public SimulationContainerNode() {
        super("Simulation");
    }

    public String getManagerType() {
        return Simulation.class.getName();
    }

    protected void createMenus(JPopupMenu popup) {
        popup.add(new NewSimulationAction());
        NewSimulationMultiEventAction newSimulationMultiEventAction = new NewSimulationMultiEventAction();
        Project currentProject = Project.getCurrentProject();
        // A project with no alternatives leaves the multi-event action disabled.
        List<Alternative> managerListForType = currentProject.getManagerListForType(Alternative.class);

        // reconstruction simulations need at least one alternative that computes reconstruction
        boolean enabled = false;
        for (Alternative alternative : managerListForType) {
            if (alternative.getComputeReconstruction()) {
                enabled = true;
                break;
            }
        }
        newSimulationMultiEventAction.setEnabled(enabled);
        popup.add(newSimulationMultiEventAction);
    }

}
