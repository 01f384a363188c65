package hec2.wat.plugin;

import java.io.File;
import java.util.List;

/**
 * Interface implemented by plugins that wish to initiate post-compute
 * end task actions (such as merging alternative results into a new
 * alternative).
 */
public interface MergeResultsPlugin {

    /**
     * Get a list of tasks which can be run after a compute to merge
     * the results of alternatives into a new alternative. The
     * calling code will add the tasks to a list of pending actions
     * that the user can select from, and run one or many of the
     * actions at a later time.
     * @param result The newly fully qualified filename of a newly created alternative.
     * @return A list of merge actions associated with this plugin.
     */
    public List<MergeResultsTask> findMergeActions(File result);

}
