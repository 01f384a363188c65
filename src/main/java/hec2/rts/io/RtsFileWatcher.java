package hec2.rts.io;

/**
 * Watches a folder's lock file and notifies the given listener of changes.
 */
public interface RtsFileWatcher {
    /**
     * starts watching the lock file, and notifies registered file listeners
     * if a change occurs
     */
    public boolean addLockFileWatcher(String masterFolderPath, FileLockListener lockFileListener);

    public boolean removeLockFileWatcher(String masterFolderPath, FileLockListener lockFileListener);
}
