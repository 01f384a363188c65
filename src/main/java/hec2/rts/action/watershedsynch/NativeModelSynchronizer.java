package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.lang.NamedType;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

/**
 * Interface used by SynchronizeWatershedAction to identify class that can handle the synchronization
 * of logical blocks.
 */
public interface NativeModelSynchronizer
{
    /**
     * Get list of local folders are synchronized with a remote watershed.
     */
    public Collection<NamedType> getSynchable(Collection<Identifier> logicalBlockIdsWithSynchOption);

    /**
     * For the sync'd folder do whatever processing needs to happen after files have synch'd.
     */
    public boolean synch(NamedType syncd, FileOpener target, ExecutorService executorService,
       Identifier logicalBlockIdentifier);

    /**
     * Filename patterns that this synchronizer claims; how callers apply them is decided outside
     * this interface.
     */
    public Collection<String> getWildCardFilterPatterns();

    /**
     * Directory of the native model handled by this synchronizer.
     */
    public String getModelDirectory();
}
