package hec2.rts.io;

import hec2.rts.client.RtsI18n;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;

/**
 * Keeps one lock file per running application in the temp directory, locked for the life of the
 * process so later copies can detect it.
 */
public class AppLockFile
{
  private FileLock _lock;
  private FileChannel _lockChannel;

  /**
   * Creates a lock file that as long as it is locked won't be deleted.
   */
  public void createLockFile(String clsName)
  {
    // Only the simple class name is used, so "a.b.Main" gives temp files named like
    // "Main12345.lck".
    String name = clsName;
    int idx = clsName.lastIndexOf('.');
    if (idx > -1)
    {
      name = clsName.substring(idx+1);
    }

    File lockFile;
    try
    {
      lockFile = File.createTempFile(name,".lck");
    }
    catch(IOException e)
    {
      System.out.println("createLockFile:failed to create lock file "+e);
      return;
    }
    // Deleted on normal exit; a lock file left by a crashed run stays but can be locked again, so
    // it does not count as a running copy.
    lockFile.deleteOnExit();

    // another copy of the application might already be running
    if (checkForPreviousApps(name, lockFile))
    {
        System.exit(0);
    }

    try
    {
      // The RandomAccessFile is not closed here; the channel stays open until the shutdown hook
      // closes it.
      _lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
    }
    catch(FileNotFoundException e)
    {
      System.out.println("createLockFile:failed to get File Channel for lock file "+e);
      return;
    }

    try
    {
      // tryLock returns null when another process holds the lock; the hook then skips the release.
      _lock = _lockChannel.tryLock();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    // The release must come before the delete, since some platforms will not delete a file that is
    // still locked.
    Runtime.getRuntime().addShutdownHook(new Thread("Unlock File Hook")
    {
      public void run()
      {
        if (_lock != null)
        {
          try
          {
            _lock.release();
            _lock = null;
          }
          catch(IOException e)
          {
            System.out.println("createLockFile:failed to release application file lock " + e);
          }
        }

        if (_lockChannel != null)
        {
          try
          {
            _lockChannel.close();
          }
          catch (IOException e)
          {
          }
        }

        lockFile.delete();
      }
    });

  }

  /**
   * Checks for previous applications wigth a lock file of the same name
   * @param name Name of application
   * @param lockFile Lock file for this application used to get the directory of where to look for lock files
   * @return true if previous applications running
   */
  private static boolean checkForPreviousApps(String name, File lockFile)
  {
    RMAFilenameFilter filter = new RMAFilenameFilter("lck", "lock files");
    filter.setAcceptDirectories(false);

    File dir = lockFile;
    if (!lockFile.isDirectory())
    {
      dir = lockFile.getParentFile();
    }
    File files[] = dir.listFiles(filter);
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        // Matching is by prefix, so a name such as "Main" also matches lock files of an
        // application whose name starts with "Main".
        if (files[i].getName().startsWith(name))
        {
          // A file that cannot be locked is held by a live process, which means another copy is
          // running.
          boolean b = canLockFile(files[i]);
          if (!b)
          {
            // The frame is never disposed or shown; it only parents the dialog so it appears on
            // top.
            JFrame frame = new JFrame(); // need a frame to create a top level window to stay on top
            frame.setAlwaysOnTop(true);
            String msg = RtsI18n.getI18n("AppLockFile.Msg.CopiesRunning").format(name);
            String title = RtsI18n.getI18n("AppLockFile.Msg.CopiesRunning.Title").format(name);
            int opt = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
            // Only a NO answer stops this application; YES or closing the dialog lets it continue.
            return opt == JOptionPane.NO_OPTION;
          }
        }
      }
    }

    return false;
  }

  /**
   * Returns true when no other process holds a lock on the file. Any lock taken here is released
   * at once.
   */
  private static boolean canLockFile(File file)
  {
    FileChannel channel;
    try
    {
      channel = new RandomAccessFile(file, "rw").getChannel();
    }
    catch(FileNotFoundException e)
    {
      System.out.println("canLockFile:failed to get File Channel for lock file "+e);
      // A file that cannot be opened is reported as unlocked, so it never blocks start-up.
      return false;
    }

    try
    {
      FileLock lock = channel.tryLock();
      boolean lockable = lock != null;
      if (lock != null)
      {
        lock.release();
      }
      return lockable;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        channel.close();
      }
      catch (IOException e)
      {
      }
    }

    // Reached only after an IOException from tryLock, which is then reported as lockable.
    return true;
  }
}
