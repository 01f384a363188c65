package hec2.rts.action.watershedsynch;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Handle the scouring of a file system.
 */
public abstract class ScourFileSystemTask implements Callable<List<Future<CopyStatistic>>>
{
    // whether subfolders are scoured too
    protected boolean _recurse;

    // no-op constructor for implementations
    public ScourFileSystemTask(){}

    /**
     * Sets whether subfolders are scoured as part of the call() method.
     * @param recurse true to recurse into subfolders
     */
    public void setRecurseFolders(boolean recurse)
    {
        // Subclasses read this flag inside call(), so it must be set before the task is submitted.
        _recurse = recurse;
    }


}
