package hec2.rts.io;

import hec2.rts.event.FileLockChangedEvent;

/**
 * Used to listen to changes in file locks.
 */
public interface FileLockListener
{
  /**
   * Called on the watcher thread, not on the UI thread.
   */
  public void fileLockChanged(FileLockChangedEvent event);
}
