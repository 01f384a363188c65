package hec2.rts.action.watershedsynch;

/**
 * Receives the notice that a sync action has finished.
 */
public interface SyncParent
{
    /**
     * call back on parent to inform that synch is done
     * @param synchronizeWatershedAction the completed action
     */
    public void syncActionComplete(SynchronizeWatershedAction synchronizeWatershedAction);
}
