package hec2.wat.plugin;

import java.util.concurrent.Callable;

/**
 * Interface that must be implemented by a merge task. <code>call</code> is expected
 * to block until the merge operation has completed, and return <code>Boolean.TRUE</code> if it
 * succeeded and <code>Boolean.FALSE</code> if it didn't. The creating code will not
 * count a failure as something necessarily bad, could be user aborted task. However,
 * if a failure does occur, the creating process should not run any subsequent tasks,
 * as <code>call</code> of those subsequent tasks may very well interpret any merge
 * problems as a corrupted simulation dataset. The calling code should only run all
 * merge tasks if all succeeded.
 *
 */
public interface MergeResultsTask extends Callable<Boolean> {
}
