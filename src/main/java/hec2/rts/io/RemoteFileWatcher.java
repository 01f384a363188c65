/*
 * Watches files held by a remote RmiFileManager by polling it and relaying each reported change to
 * Commons VFS FileListener objects. addFileWatcher and removeFileWatcher register or drop a path
 * with the manager and keep a map from path to listeners. The first addFileWatcher that finds a
 * manager also starts a single background FilePollingThread. That thread repeatedly asks the
 * manager for changes, matches each changed path, or a folder above it, against the map, and calls
 * fireFileChanged outside the lock. The listeners map is the state shared between callers and the
 * polling thread.
 */
package hec2.rts.io;

import hec.csinterface.RmiFileManager;
import hec.model.FileChangeInfo;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.server.SharedWatershedFileServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;

import rma.util.RMAIO;

/**
 * Periodically polls the file manager looking for changed files, and notifies _listeners
 * Access to _listeners is synchronized on the map because the polling thread reads it
 */

public class RemoteFileWatcher {
    private SharedWatershedFileServer _watershedFileServer;
    /**
     * Keyed by the path string exactly as passed to addFileWatcher; matching against changed paths
     * uses RMAIO.pathsEqual over the keys rather than a map lookup. Guarded by synchronizing on
     * the map itself.
     */
    private Map<String, List<FileListener>> _listeners = new HashMap<>();
    /**
     * When non-null, replaces the ServerSuiteUtil manager for every call; see getFileManager.
     */
    private RmiFileManager _fmOverride;
    /**
     * Created lazily by the first addFileWatcher that finds a manager; nothing in this class stops
     * or replaces it afterwards.
     */
    private FilePollingThread _pollingThread;

    public RemoteFileWatcher (SharedWatershedFileServer watershedFileServer) {
        _watershedFileServer = watershedFileServer;
    }

    public boolean addFileWatcher(String filePath, FileListener listener) {
        RmiFileManager fm = getFileManager();
        if (fm == null)
            return false;

        // The thread is started before the remote registration, so it keeps running even if
        // startListeningForFileChanges then fails.
        if (_pollingThread == null) {
            System.out.println("addFileWatcher:starting polling thread...");
            _pollingThread = new FilePollingThread();
            _pollingThread.start();
        }

        try {
            // The local listener is recorded only after the manager accepts the path; a false
            // result or RemoteException leaves the map unchanged and returns false.
            if (!fm.startListeningForFileChanges(filePath))
                return false;

            synchronized (_listeners) {
                List<FileListener> listeners = _listeners.get(filePath);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    _listeners.put(filePath, listeners);
                }
                // There is no duplicate check: adding the same listener twice for a path makes it
                // fire twice per change.
                listeners.add(listener);
            }

            return true;
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        return false;
    }

    public boolean removeFileWatcher(String filePath, FileListener listener) {
        RmiFileManager fm = getFileManager();
        if (fm == null)
            return false;

        if (filePath == null)
            return false;

        try {
            // The remote unregister must succeed before the local list is touched; on false the
            // listener stays registered locally.
            if (!fm.stopListeningForFileChanges(filePath))
                return false;

            synchronized (_listeners) {
                List<FileListener> listeners = _listeners.get(filePath);
                if (listeners != null) {
                    listeners.remove(listener);
                    // Dropping the empty entry keeps the polling loop from scanning keys that have
                    // no listeners.
                    if (listeners.isEmpty())
                        _listeners.remove(filePath);
                }
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * There is a change. Delegate it to the listener
     */
    private void fireFileChanged(FileChangeInfo info, List<FileListener> listeners) {
        if (listeners == null || info == null || listeners.isEmpty())
            return;

        // One event object, wrapping a RemoteFileObject for the changed path, is shared by every
        // listener of this change.
        FileChangeEvent event = new FileChangeEvent(getFileObject(info.getFilePath()));
        for (int i = 0; i < listeners.size(); i++) {
            FileListener listener = listeners.get(i);
            // Each listener call is guarded separately, so one failing listener does not stop the
            // rest from being notified.
            try {
                switch (info.getChangeType()) {
                    case FileCreated:  listener.fileCreated(event); break;
                    case FileDeleted:  listener.fileDeleted(event); break;
                    case FileChanged:  listener.fileChanged(event); break;
                }
            } catch (Exception e) {
                System.out.println("fireFileChanged:exception notifying listener of file change " + e);
            }
        }
    }

    private FileObject getFileObject(String filePath) {
        RemoteFileObject rfo = new RemoteFileObject(filePath);
        return rfo;
    }

    private RmiFileManager getFileManager() {
        // The fallback is looked up on every call, so clearing the override with
        // setFileManager(null) restores the ServerSuiteUtil manager.
        if (_fmOverride == null)
            return ServerSuiteUtil.getFileManager();
        return _fmOverride;
    }

    public void setFileManager(RmiFileManager fm) {
        _fmOverride = fm;
    }

    /**
     * Polls the RmiFileManager for changes to listened files
     */
    class FilePollingThread extends Thread {

        public FilePollingThread() {
            super("ServerFilePollingThread");
        }

        @Override
        public void run() {
            while (true) {
                // The manager is fetched again on each pass, so a later setFileManager takes
                // effect without restarting the thread.
                RmiFileManager fm = getFileManager();
                if (fm == null)
                    continue;

                List<FileChangeInfo> changes = null;

                try {
                    // A RemoteException leaves changes null, so the pass skips dispatch and goes
                    // straight to the sleep.
                    changes = fm.checkForFileChanges();
                } catch (RemoteException re) {
                    System.out.println("FilePollingThread.run:exception with Remote File Manager " + re);
                }

                if (changes != null) {
                    System.out.println("run:got " + changes);
                    //  look for a match
                    boolean found = false;
                    for (int i = 0; i < changes.size(); ++i) {
                        found = false;
                        FileChangeInfo info = changes.get(i);

                        String pathChanged = info.getFilePath();

                        // Tries the changed path, then each value RMAIO.getDirectoryFromPath
                        // returns in turn, until a registered path matches or that value is null
                        // or empty. This lets a listener on a folder receive changes reported for
                        // files under it. Only the first matching key at a level is used, and
                        // after a match no higher level is tried.
                        while(true) {
                            List<FileListener> listeners = null;
                            synchronized (_listeners) {
                                Set<String> keys = _listeners.keySet();
                                Iterator<String> iter = keys.iterator();
                                while (iter.hasNext()) {
                                    String listenerPath = iter.next();
                                    if (RMAIO.pathsEqual(listenerPath, pathChanged)) {
                                        // Copying the list lets fireFileChanged run outside the
                                        // lock, so add and remove calls on other threads are not
                                        // blocked by listener callbacks and cannot alter the list
                                        // mid-iteration.
                                        listeners = new ArrayList<>(_listeners.get(listenerPath));
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found)
                                fireFileChanged(info, listeners);
                            pathChanged = RMAIO.getDirectoryFromPath(pathChanged);
                            if (pathChanged == null || pathChanged.isEmpty() || found)
                                break;
                        }
                    }


                }

                String timeStr = System.getProperty("ServerFilePollingMinutes", "2");
                double minutes = RMAIO.parseDouble(timeStr);
                // The property value is multiplied by 1000 and used as milliseconds: the default
                // "2" gives a 2000 ms sleep between polls, and "0.5" gives 500 ms.
                int sleepCnt = (int) (minutes * 1000.);
                try {
                    // An interrupt only cuts the current sleep short; the loop has no exit.
                    sleep(sleepCnt);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }
    public static final int FileCreated = 1015;
    public static final int FileDeleted = 1016;
    public static final int FileChanged = 1017;
}
