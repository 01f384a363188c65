package hec2.rts.io;

import hec2.rts.event.FileLockChangedEvent;
import hec2.rts.server.SharedWatershedFileServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.Watchable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

/**
 * Watches master folders for changes to ".lockFile" entries and notifies the listeners registered
 * for each folder.
 */
public class LfsFileWatcherImpl implements RtsFileWatcher
{
  private WatchService _fileLockWatcher;
  private FileLockWatcherThread _lockWatcherThread;
  private SharedWatershedFileServer _server;

  /**
   * map of path and list of FileLockListeners watching the path
   */
  private Map<Path, List<FileLockListener>> _fileLockWatcherPaths = new HashMap<>();

  public LfsFileWatcherImpl(SharedWatershedFileServer server)
  {
    _server = server;
    try
    {
      _fileLockWatcher = FileSystems.getDefault().newWatchService();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // The watcher is started even when creating the WatchService failed; take() then throws inside
    // the thread.
    _lockWatcherThread = new FileLockWatcherThread(); // reads the watcher so it doesn't overflow.
    _lockWatcherThread.start();
  }

  /**
   * Removes a listener from the lock file changes of a master folder.
   *
   * @param masterFolderPath Path of Directory of the watershed to watched lock file changes
   * @param listener         Listener to remove for the masterFolder.
   * @return true if the listener was removed.
   */
  @Override
  public synchronized boolean removeLockFileWatcher(String masterFolderPath, FileLockListener listener)
  {
    if (masterFolderPath == null || listener == null)
    {
      return false;
    }

    // same key as used when the watcher was added
    Path masterLockFilePath = Paths.get(new File(masterFolderPath).toURI());
    List<FileLockListener> listeners = _fileLockWatcherPaths.get(masterLockFilePath);
    if (listeners != null)
    {
      return listeners.remove(listener);
    }
    return false;
  }

  /**
   * Registers a master folder to be watched to see if a lock file changes.
   *
   * @param masterFolderPath Path of Directory of the watershed to watched lock file changes
   * @param listener         Listens to changes in locks for the masterFolder.
   * @return true if successful.
   */
  @Override
  public synchronized boolean addLockFileWatcher(String masterFolderPath, FileLockListener listener)
  {
    if (masterFolderPath == null || listener == null)
    {
      return false;
    }

    // This path is not used; events are filtered by the ".lockFile" suffix instead.
    String masterFolderLockPath = RMAIO.concatPath(masterFolderPath, ".lockFile");

    File f = new File(masterFolderPath);
    if (!f.exists())
    {
      if (!f.mkdirs()) // make sure the directory exists... if not make it.
      {
        return false;
      }
    }
    System.out.println("addLockFileWatcher:adding FileLock watcher for " + f.getAbsolutePath());

    // A URI-based Path gives an absolute key, the same form the watcher reports back as the key's
    // watchable.
    Path masterLockFilePath = Paths.get(f.toURI());
    List<FileLockListener> listeners = _fileLockWatcherPaths.get(masterLockFilePath);
    if (listeners == null)
    {
      listeners = new ArrayList<>();
      // The folder is registered with the service only once, when its first listener is added.
      _fileLockWatcherPaths.put(masterLockFilePath, listeners);
      try
      {
        masterLockFilePath.register(_fileLockWatcher, StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return false;
      }
    }

    // Adding the same listener twice gives two notifications per event.
    listeners.add(listener);
    return true;
  }

  /**
   * Watches for masterDirectoryLock changes and notifies the registered listeners.
   */
  class FileLockWatcherThread extends Thread
  {
    public FileLockWatcherThread()
    {
      super("Lock File Watcher Thread");
      setPriority(3);
    }

    @Override
    public void run()
    {

      System.out.println("run:watching for lock file updated ");
      // Runs for the life of the process. Interrupts are ignored, so this loop never ends.
      for (; ; )
      {

        // wait for key to be signaled
        WatchKey key;
        try
        {
          key = _fileLockWatcher.take();
        }
        catch (InterruptedException x)
        {
          continue;
        }

        Watchable watchable = key.watchable();
        Path folderPath = null;
        if (watchable instanceof Path)
        {
          folderPath = (Path) watchable;
        }

        System.out.println("run:got a WatchKey " + key);
        for (WatchEvent<?> event : key.pollEvents())
        {
          WatchEvent.Kind<?> kind = event.kind();

          // An OVERFLOW event can occur
          // if events are lost or discarded.
          if (kind == StandardWatchEventKinds.OVERFLOW)
          {
            continue;
          }

          // The filename is the
          // context of the event.
          WatchEvent<Path> ev = (WatchEvent<Path>) event;
          Path filename = ev.context();
          if (folderPath != null)
          {
            filename = Paths.get(folderPath.toString(), filename.toString());
            String f = filename.toString();
            // Events for any other file in the watched folder are ignored.
            if (!f.endsWith(".lockFile")) // skip all the non-lock folder information
            {
              continue;
            }
            List<FileLockListener> listeners;
            synchronized (LfsFileWatcherImpl.this)
            {
              List<FileLockListener> registered = _fileLockWatcherPaths.get(folderPath);
              listeners = registered == null ? null : new ArrayList<>(registered);
            }
            if (listeners != null)
            {
              // The event never carries a lock type, so listeners must read the lock state
              // themselves.
              LockType lock = null;
              String folder = folderPath.toString();
              FileLockChangedEvent flcEvent = new FileLockChangedEvent(folder, lock);
              // Walks the list backwards so that a listener removing itself during the callback
              // does not skip the next one.
              for (int i = listeners.size() - 1; i >= 0; i--)
              {
                FileLockListener listener = listeners.get(i);
                listener.fileLockChanged(flcEvent);
              }
            }
          }
        }

        // Reset the key -- this step is critical to receive
        // further watch events.
        boolean valid = key.reset();
        // An invalid key means the folder is no longer watched, but the loop keeps running for the
        // other folders.
        if (!valid)
        {
          System.out.println("run:invalid key...exiting watcher");
        }
      }
    }
  }

}
