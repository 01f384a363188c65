/*
 * Watches folders for files whose path ends in ".lockFile" and turns Commons VFS change callbacks
 * into FileLockChangedEvent notifications. Registrations run on a thread pool. Both registration
 * and removal are synchronized on this object, which keeps the folder-to-listeners map and the set
 * of monitored folders in step. One DefaultFileMonitor, started on the first registration, calls
 * fileCreated, fileChanged and fileDeleted. Each callback maps the event's file to a path, drops
 * files that are not lock files, and notifies the listeners registered for that file's parent
 * folder.
 */
package hec2.rts.io;

import hec2.rts.event.FileLockChangedEvent;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.TimedConcurrentHashMap;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class ThreadedLockfileWatcherImpl 
	implements RtsFileWatcher, FileListener 
{

	private MarkingClassLogger _logger =
		MarkingClassLogger.forMarkingClass(
				ThreadedFileWatcherImpl.class);

	private SharedWatershedFileServer _server;

	private DefaultFileMonitor _fileMonitor;

	private boolean _startedFileMonitor;

	/**
	 * Maps each watched folder, as a path built from its File URI, to its listeners; a key exists
	 * only while at least one listener remains, and a list may hold the same listener more than
	 * once.
	 */
	private Map<Path, java.util.List<FileLockListener>> _fileLockWatcherPaths = 
		new ConcurrentHashMap<Path, java.util.List<FileLockListener>>();
	/**
	 * Holds lock-file paths that fileChanged has already reported, with each path as both key and
	 * value; a path found here makes fileChanged drop the event.
	 */
	private TimedConcurrentHashMap<Path, Path> _cacheSet = 
		new TimedConcurrentHashMap<Path, Path>(300L);

	private ExecutorService _executor;

	public ThreadedLockfileWatcherImpl(SharedWatershedFileServer server) {
		// The pool is one thread smaller than the processor count but has at least one thread,
		// e.g. 8 processors give 7 threads and 1 processor gives 1.
		int numThreads = Runtime.getRuntime().availableProcessors();
		numThreads = Math.max(1, numThreads - 1);
		_executor = Executors.newFixedThreadPool(numThreads);
		_server = server;

		_fileMonitor = new DefaultFileMonitor(this);
		// Only the direct children of each registered folder are checked, not nested subfolders.
		_fileMonitor.setRecursive(false);
	}

	@Override
	public boolean addLockFileWatcher(String masterFolderPath, FileLockListener listener) {
		if (masterFolderPath == null || listener == null) {
			return false;
		}
		// Registration runs later on a pool thread, so true only means the request was queued; the
		// result of addLockFileWatcher2 never reaches the caller.
		_executor.execute(
				() -> addLockFileWatcher2(masterFolderPath, listener));
		return true;
	}

	private synchronized boolean addLockFileWatcher2(String masterFolderPath, FileLockListener listener) {
		_logger.atFine().log("Adding FileLockListener for " + masterFolderPath);
		FileSystemManager fsManager;
		try {
			fsManager = VFS.getManager();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
		String masterLockFilePath = RMAIO.concatPath(masterFolderPath, ".lockFile");
		masterLockFilePath = masterFolderPath;
		File f = new File(masterLockFilePath);
		// A missing folder is created along with its parents; if it neither exists nor can be
		// created, nothing is registered.
		if ( !f.exists() && !f.mkdirs() ) {
			return false;
		}

		FileObject listendir;
		try {
			listendir = fsManager.resolveFile(masterFolderPath);
		} catch (FileSystemException e) {
			_logger.atSevere().log(
					"can't resolve folder " + masterFolderPath + "Error:" + e);
			return false;
		}

		Path masterLockFilePathFile = java.nio.file.Paths.get(f.toURI());
		List<FileLockListener> listeners = _fileLockWatcherPaths.get(masterLockFilePathFile);
		// A folder is handed to the monitor only when its first listener arrives, so each folder
		// is added once however many listeners it gets.
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<FileLockListener>();

			_fileLockWatcherPaths.put(masterLockFilePathFile, listeners);
			_fileMonitor.addFile(listendir);
		}

		// duplicate listeners are allowed
		listeners.add(listener);

		// Only the first successful registration starts the monitor; later registrations reuse the
		// running one.
		if (!_startedFileMonitor) {
			 _startedFileMonitor = true;
			_fileMonitor.start();
		}
		return true;
	}

	@Override
	public synchronized boolean removeLockFileWatcher(String masterFolderPath, FileLockListener listener) {
		if (masterFolderPath != null && listener != null) {
			_logger.atFine().log("removing file lock watcher for " + masterFolderPath);
			String masterLockFilePath = RMAIO.concatPath(masterFolderPath, ".lockFile");
			masterLockFilePath = masterFolderPath;
			File f = new File(masterLockFilePath);
			Path masterLockFilePathFile = java.nio.file.Paths.get(f.toURI());

			// The key is built the same way as in registration, so a folder that was never
			// registered returns false without touching the monitor.
			List<FileLockListener> listeners = _fileLockWatcherPaths.get(masterLockFilePathFile);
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
					listendir = fsManager.resolveFile(masterFolderPath);
				} catch (FileSystemException e) {
					_logger.atSevere().log(
							"can't resolve folder " + masterFolderPath + "Error:" + e);
					return false;
				}
				_logger.atFine().log(
						"removed file lock watcher for " + masterFolderPath);
				// The folder stops being monitored once no listeners for it remain in the
				// list.
				boolean removed = listeners.remove(listener);
				if (listeners.isEmpty()) {
					_fileLockWatcherPaths.remove(masterLockFilePathFile);
					_fileMonitor.removeFile(listendir);
				}
				return removed;
			}
		}
		return false;
	}

	@Override
	public void fileChanged(FileChangeEvent event) throws Exception {
		if (event == null) {
			return;
		}
    Path filePath = getLockFilePath(event);
		if (filePath == null) {
			return;
		}

    // A path already in the cache map suppresses this notification; otherwise the path is recorded
    // and listeners get an event with a null lock type.
    if (_cacheSet.get(filePath) != null) {
    	return;
		}
		_cacheSet.put(filePath, filePath);
		notifyListeners(filePath, null);
	}

	@Override
	public void fileCreated(FileChangeEvent event) throws Exception {
		if (event == null) {
			return;
		}

    Path filePath = getLockFilePath(event);
		if (filePath == null) {
			return;
		}

		// Creation is not filtered through the cache map, so each created lock file is reported,
		// with a null lock type.
		notifyListeners(filePath, null);
	}

	@Override
	public void fileDeleted(FileChangeEvent event) throws Exception {
		if (event == null) {
			return;
		}

    Path filePath = getLockFilePath(event);
		if (filePath == null) {
			return;
		}

		// Deletion of the lock file is reported as NotLocked.
		notifyListeners(filePath, LockType.NotLocked);
	}

	private void notifyListeners(Path filePath, LockType lockTypeToUse) {
		Path folderPath = filePath.getParent();
		// Listeners are found by the lock file's parent folder, e.g. a change to
		// C:/basin/x.lockFile reaches listeners whose key equals C:/basin.
		List<FileLockListener> listeners = _fileLockWatcherPaths.get(folderPath);
		if (listeners != null) {
			LockType lock = lockTypeToUse;
			if ( lock == null ) {
				lock = null;
			}
			String folder = folderPath.toString();
			// A copy is passed, so listeners added or removed during delivery do not affect this
			// round.
			notifyListeners(new ArrayList<FileLockListener>(listeners), folder, lock);
		}
	}

	private void notifyListeners(List<FileLockListener> listeners, String folder, LockType lock) {
		// One event object is shared by every listener in this round.
		FileLockChangedEvent flcEvent = new FileLockChangedEvent(folder, lock);
		// notify file lock changed listeners in reverse order
		for (int i = listeners.size() - 1; i >= 0; i--) {
			FileLockListener flListener = listeners.get(i);
			flListener.fileLockChanged(flcEvent);
		}
	}

	private Path getLockFilePath(FileChangeEvent event) {
		FileObject file = event.getFile();
		if ( file == null ) {
			return null;
		}

		Path filePath;
		try {
			String path = file.getURL().toURI().getPath();
			// A URI path for a Windows drive starts with a slash before the drive letter, so
			// slashes are stripped while a colon remains, e.g. "/C:/data/x.lockFile" becomes
			// "C:/data/x.lockFile"; a path without a colon keeps its leading slash.
			while (path.startsWith("/") && path.contains(":") )
			{
				path = path.substring(1);
			}
			filePath = Paths.get(path);
		} catch (Exception e) {
			_logger.atSevere().log(
					"failed to convert FileObject to URL " + e);
			return null;
		}
		if ( filePath == null ) {
			return null;
		}
		// Only paths ending in ".lockFile" pass; other files in a watched folder are ignored.
		if ( !filePath.toString().endsWith(".lockFile") ) {
			return null;
		}
		return filePath;
	}
}
