/*
 * Tree node for an arrival time grid; on removal it first detaches its grid from an enclosing
 * arrival time group, then runs the duration node's removal.
 */
package hec2.fia.ui;

import hec2.fia.model.ArrivalTimeGroupManager;
import hec2.fia.model.ArrivalTimeManager;

/**
 * Tree node for a single arrival time grid: a duration grid node whose group parent is an
 * arrival time group.
 */
public class ArrivalTimeGridManagerNode extends DurationGridManagerNode {

    /**
     * Inside an arrival time group, only this grid is detached from the group and the group is
     * marked modified; the rest (deletion under an inundation node, repainting) is the duration node's.
     */
    public void removeManagerFromProject() {
        if (getParent() instanceof ArrivalTimeGroupManagerNode) {
            ArrivalTimeGroupManagerNode atParent = (ArrivalTimeGroupManagerNode) getParent();
            // The tree child and the group's grid map are both removed before the group is marked
            // modified.
            atParent.remove(this);
            ((ArrivalTimeGroupManager) atParent.getManager()).deleteGridMap((ArrivalTimeManager) getManager());
            atParent.getManager().setModified(true);
        }
        // Runs in every case, whether or not the parent is a group.
        super.removeManagerFromProject();
    }
}
