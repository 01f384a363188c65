package hec2.wat.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Merge task that delegates to a group of tasks.
 */
public class DelegatingMergeTask implements MergeResultsTask {
    private String title = null;
    private List<MergeResultsTask> tasks = new ArrayList<>();

    /**
     * Creates a new <code>DelegatingMergeTask</code> with a specified title and initial
     * subtasks to be delegated to.
     * @param title The title for this delegating task.
     * @param tasks The initial subtasks.
     */
    public DelegatingMergeTask(String title, Collection<MergeResultsTask> tasks) {
        this.title = title;
        if (tasks != null && !tasks.isEmpty()) {
            this.tasks.addAll(tasks);
        }
    }

    /**
     * Creates a new <code>DelegatingMergeTask</code> with a specified title and
     * no initial subtasks.
     * @param title The title for this delegating task.
     */
    public DelegatingMergeTask(String title) {
        this.title = title;
    }

    /**
     * Get the title of the task.
     * @return The title.
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * Add a task to the list of subtasks that will be delegated to.
     * @param newTask The subtask to add.
     */
    public void add(MergeResultsTask newTask) {
        tasks.add(newTask);
    }

    /**
     * Add a collection of task to the list of subtasks that will delegated to.
     * @param newTasks The subtasks to add.
     */
    public void addAll(Collection<? extends MergeResultsTask> newTasks) {
        tasks.addAll(newTasks);
    }

    /**
     * Get a collection of the subtasks that will be delegated to.
     * @return A collection of subtasks.
     */
    public Collection<MergeResultsTask> getSubTasks() {
        return tasks;
    }

    /**
     * Executes the subtasks in order, running none after one that fails. The task is
     * considered to have succeeded only if all the subtasks have succeeded.
     * @return success or failure.
     * @throws Exception thrown if a task fails.
     */
    @Override
    public Boolean call() throws Exception {
        Boolean retval = Boolean.TRUE;
        Collection<MergeResultsTask> subTasks = getSubTasks();
        if (subTasks != null && !subTasks.isEmpty()) {
            for (MergeResultsTask subTask : subTasks) {
                // Once a subtask fails, retval is false and the later ones are not called; an
                // exception from a subtask stops the rest and propagates.
                retval = retval && subTask.call();
            }
        }
        return retval;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Equal title and task list give equal hashes, matching equals below.
        hash = 73 * hash + (this.title != null ? this.title.hashCode() : 0);
        hash = 73 * hash + (this.tasks != null ? this.tasks.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DelegatingMergeTask other = (DelegatingMergeTask) obj;
        if (this.title == null ? other.title != null : !this.title.equals(other.title)) {
            return false;
        }
        // Lists compare element by element in order, so the same subtasks in another order are not
        // equal.
        if (this.tasks != other.tasks && (this.tasks == null || !this.tasks.equals(other.tasks))) {
            return false;
        }
        return true;
    }
}
