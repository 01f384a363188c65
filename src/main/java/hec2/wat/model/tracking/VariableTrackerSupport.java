/*
 * Forwards each tracking, clearing and save call to every registered tracker, in the order they
 * were added. Trackers can be added or removed at any time, and every registration change is
 * synchronized on this object.
 */
package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;

/**
 * VariableTrackerSupport.java
 *
 * A class that manages and allows multiple VariableTrackers to be installed
 */
public class VariableTrackerSupport implements VariableTracker {
    /**
     * Duplicates are kept and called once per entry; removeVariableTracker drops only the first
     * matching entry.
     */
    private ArrayList<VariableTracker> _trackers;

    public VariableTrackerSupport() {
        _trackers = new ArrayList<>();
    }

    public synchronized void addVariableTracker(VariableTracker toAdd) {
        _trackers.add(toAdd);
    }

    public synchronized void removeVariableTracker(VariableTracker toRemove) {
        _trackers.remove(toRemove);
    }

    public synchronized VariableTracker[] getVariableTrackers() {
        // Returns a new array, so callers cannot change the registrations through it.
        return _trackers.toArray(new VariableTracker[_trackers.size()]);
    }

    @Override
    public synchronized void track(int realization, int idx, ProgramOrderItem poi, ModelAlternative mAlt) {
        // A tracker's callback runs under this lock and may add or remove trackers; iterating over
        // a snapshot avoids ConcurrentModificationException, and such changes apply from the next
        // call.
        VariableTracker[] array = _trackers.toArray(new VariableTracker[_trackers.size()]);
        for (VariableTracker tracker : array) {
            tracker.track(realization, idx, poi, mAlt);
        }
    }

    @Override
    public synchronized void clear(int realization, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt) {
        VariableTracker[] array = _trackers.toArray(new VariableTracker[_trackers.size()]);
        for (VariableTracker tracker : array) {
            tracker.clear(realization, modelNum, poi, mAlt);
        }
    }

    @Override
    public boolean saveRealizations() {
        boolean retval = true;
        VariableTracker[] array = _trackers.toArray(new VariableTracker[_trackers.size()]);
        for (VariableTracker tracker : array) {
            // Every tracker is asked to save, even after an earlier one returns false.
            // This method is not synchronized, unlike track and clear.
            retval = tracker.saveRealizations() && retval;
        }
        // With no trackers registered, the result is true.
        return retval;
    }
}
