/*
 * Lets callers poll whether a synchronization task has finished.
 */
package hec2.rts.action.watershedsynch;

public interface SyncTask
{
    public boolean isFinished();
}
