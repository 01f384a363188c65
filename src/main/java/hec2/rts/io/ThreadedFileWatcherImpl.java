/*
 * Watches local folders through one Commons VFS DefaultFileMonitor and fans its events out to
 * per-folder FileListener lists. The instance is itself the listener the monitor is built with.
 * addFileWatcher queues registration on a thread pool, where the folder is created if needed,
 * added to the monitor on its first listener, and the monitor is started once. Events arrive on
 * the monitor's thread and go to the listeners of the changed file's parent folder, using a
 * snapshot of the list taken under this object's lock. removeFileWatcher drops a listener and
 * stops monitoring the folder when its list empties.
 */
package hec2.rts.io;

import hec2.rts.server.SharedWatershedFileServer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;
import org.apache.commons.vfs2.provider.UriParser;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

/**
 * Class to watch for changes in files/folders using the VFS2 DefaultFileMonitor
 */
public class ThreadedFileWatcherImpl implements FileListener {
    private MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(ThreadedFileWatcherImpl.class);
    private SharedWatershedFileServer _watershedFileServer;
    private DefaultFileMonitor _fileMonitor;
    private boolean _startedFileMonitor;
    /**
     * Written on executor threads and read on the monitor thread; guarded by this object's lock.
     */
    private Map<Path, List<FileListener>> _fileWatcherPaths = new HashMap<>();
    private ExecutorService _executor;

    public ThreadedFileWatcherImpl(SharedWatershedFileServer watershedFileServer) {
        // One thread fewer than the processor count, but at least one: 8 processors give 7
        // threads, a single processor gives 1.
        int numThreads = Runtime.getRuntime().availableProcessors();
        numThreads = Math.max(1, numThreads - 1);
        _executor = Executors.newFixedThreadPool(numThreads);

        _watershedFileServer = watershedFileServer;
        _fileMonitor = new DefaultFileMonitor(this);
        // Recursive monitoring reports files below subfolders too, but getListenersForPath matches
        // only a file's immediate parent, so deeper events reach no listeners unless their own
        // folder is registered.
        _fileMonitor.setRecursive(true);
    }

    /**
     * Used to add a file watcher to a folder; the watcher is registered on a background thread
     *
     * @param masterFolderPath the path to the folder to watch; it is created if it does not exist
     * @param listener         file listener to notify of file changes
     */
    public boolean addFileWatcher(final String masterFolderPath, final FileListener listener) {
        if (masterFolderPath == null || listener == null) {
            return false;
        }
        // Returns true as soon as the task is queued; the boolean from addFileWatcher2 is
        // discarded, so a folder that cannot be created or resolved is not reported to the caller.
        _executor.execute(() -> addFileWatcher2(masterFolderPath, listener));
        return true;
    }

    private boolean addFileWatcher2(final String masterFolderPath, final FileListener listener) {
        _logger.atFine().log("Adding FileListener for " + masterFolderPath);
        FileSystemManager fsManager;
        try {
            fsManager = VFS.getManager();
        } catch (FileSystemException e) {
            e.printStackTrace();
            return false;
        }
        File f = new File(masterFolderPath);
        // A missing folder is created along with its parents; if that fails, nothing is
        // registered.
        if (!f.exists() && !f.mkdirs()) {
            return false;
        }
        FileObject listendir;
        try {
            listendir = fsManager.resolveFile(masterFolderPath);
        } catch (FileSystemException e) {
            _logger.atSevere().log("can't resolve folder " + masterFolderPath + "Error:" + e);
            return false;
        }
        // removeFileWatcher derives its key the same way, from the file URI, so both methods agree
        // on the map entry.
        Path masterFilePath = Paths.get(f.toURI());

        synchronized (this) {
            List<FileListener> listeners = _fileWatcherPaths.get(masterFilePath);
            if (listeners == null) {
                listeners = new ArrayList<>();
                _fileWatcherPaths.put(masterFilePath, listeners);
                // The monitor is given each folder once, on its first listener; later listeners
                // only join the list.
                _fileMonitor.addFile(listendir);
            }
            // Repeat registrations of the same listener are ignored, so a single removeFileWatcher
            // undoes them.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        // Guarded by the monitor's lock rather than this object's, so concurrent registration
        // tasks start the monitor only once.
        synchronized (_fileMonitor) {
            if (!_startedFileMonitor) {
                _startedFileMonitor = true;
                _fileMonitor.start();
            }
        }
        return true;
    }

    public synchronized boolean removeFileWatcher(String masterFolderPath, FileListener listener) {
        if (masterFolderPath == null || listener == null) {
            return false;
        }

        _logger.atFine().log("removing file watcher for " + masterFolderPath);
        RMAIO.concatPath(masterFolderPath, ".lockFile");
        File f = new File(masterFolderPath);
        Path masterLockFilePath = Paths.get(f.toURI());

        // An unknown folder returns false without touching the monitor.
        List<FileListener> listeners = _fileWatcherPaths.get(masterLockFilePath);
        if (listeners != null) {
            FileSystemManager fsManager;
            try {
                fsManager = VFS.getManager();
            } catch (FileSystemException e) {
                e.printStackTrace();
                return false;
            }
            FileObject listendir;
            try {
                // Resolved again only to obtain the FileObject that removeFile needs.
                listendir = fsManager.resolveFile(masterFolderPath);
            } catch (FileSystemException e) {
                _logger.atSevere().log("can't resolve folder " + masterFolderPath + "Error:" + e);
                return false;
            }
            boolean removed = listeners.remove(listener);
            // stop monitoring the folder only once no listeners remain for it
            if (listeners.isEmpty()) {
                _fileWatcherPaths.remove(masterLockFilePath);
                _fileMonitor.removeFile(listendir);
                _logger.atFine().log("removed file watcher for " + masterFolderPath);
            }
            // True only if the listener was actually in the folder's list.
            return removed;
        }
        return false;
    }

    @Override
    public void fileChanged(FileChangeEvent event) throws Exception {
        if (event == null) {
            return;
        }
        Path filePath = getFilePath(event);
        if (filePath == null) {
            return;
        }
        // Gets a copy, so listeners run outside the lock and registration changes during dispatch
        // do not affect this loop.
        List<FileListener> listeners = getListenersForPath(filePath);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                FileListener listener = listeners.get(i);
                // An exception from a listener propagates to the monitor and skips the remaining
                // listeners for this event.
                listener.fileChanged(event);
            }
        }
    }

    @Override
    public void fileCreated(FileChangeEvent event) throws Exception {
        if (event == null) {
            return;
        }
        Path filePath = getFilePath(event);
        if (filePath == null) {
            return;
        }
        // Same dispatch as fileChanged, calling fileCreated on each listener of the parent folder.
        List<FileListener> listeners = getListenersForPath(filePath);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                FileListener listener = listeners.get(i);
                listener.fileCreated(event);
            }
        }
    }

    @Override
    public void fileDeleted(FileChangeEvent event) throws Exception {
        if (event == null) {
            return;
        }
        Path filePath = getFilePath(event);
        if (filePath == null) {
            return;
        }
        List<FileListener> listeners = getListenersForPath(filePath);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                FileListener listener = listeners.get(i);
                listener.fileDeleted(event);
            }
        }
    }

    private synchronized List<FileListener> getListenersForPath(Path filePath) {
        // Events are matched by the changed file's parent folder: a change to C:/data/run/a.txt
        // goes to the listeners registered for C:/data/run.
        Path folderPath = filePath.getParent();

        List<FileListener> listeners = _fileWatcherPaths.get(folderPath);
        return listeners == null ? null : new ArrayList<>(listeners);
    }

    private Path getFilePath(FileChangeEvent event) {
        FileObject file = event.getFile();
        if (file == null) {
            return null;
        }
        Path filePath;
        try {
            String path = cleanPath(UriParser.decode(file.getURL().getFile()));
            filePath = Paths.get(path);
        } catch (FileSystemException e) {
            _logger.atSevere().log("failed to convert FileObject to URL " + e);
            return null;
        }
        if (filePath == null) {
            return null;
        }
        return filePath;
    }

    /**
     * handle file URL files like /c:/folder
     */
    private String cleanPath(String path) {
        if (path == null) {
            return path;
        }
        // Strips every leading slash while the string contains a colon anywhere, so //c:/x and
        // /c:/x both become c:/x; a path with no colon, such as /home/x, is left as is.
        while (path.startsWith("/") && path.contains(":")) {
            path = path.substring(1);
        }

        return path;
    }
}
