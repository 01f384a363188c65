package hec2.rts.action.watershedsynch;

import hec2.ui.ProgressListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

 /**
  * ProgressListener implementation that passes request on to contained ProgressListeners
  * @see ProgressListener
  */
class ProgressListenerSupport implements ProgressListener
{
    /**
     * A copy-on-write list lets listeners be added or removed while a broadcast is iterating; each
     * loop walks the snapshot taken when it began.
     */
    private CopyOnWriteArrayList<ProgressListener> _progressListeners =
            new CopyOnWriteArrayList<ProgressListener>();

    public ProgressListenerSupport()
    {
    }

    /**
     * Null listeners are dropped here, so the broadcast loops never have to check for null.
     */
    public void addProgressListener(ProgressListener pl)
    {
        if ( pl != null )
        {
            _progressListeners.add(pl);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeProgressListener(ProgressListener pl)
    {
        _progressListeners.remove(pl);
    }

    /**
     * Returns a fresh array, so changing it leaves the registered listeners as they were.
     */
    public ProgressListener[] getProgressListeners()
    {
        return _progressListeners.toArray(new ProgressListener[_progressListeners.size()]);
    }

    /**
    * Used to initialize the progress dialog with its title text and set any other initial properties.
    * Also displays progress meter with 0% progress and waits for progress messages.
    */
    @Override
    public void start()
    {
        // Each broadcast goes to the listeners in the order they were added. An exception from one
        // listener stops the loop, and later listeners then miss that call.
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.start();
        }
    }

    /**
    * Used to initialize the progress dialog with its title text and set any other initial properties
    * and maximum value.
    * Also displays progress meter with 0% progress and waits for progress messages.
    * @param totalWorkunits the maximum total work units to end the progress indicator
    */
    @Override
    public void start(int totalWorkunits)
    {
        // The same total goes to every listener, so each one scales its own bar against it.
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.start(totalWorkunits);
        }
    }

    /**
    * Switch the progress indicator to a indeterminate scroll bar, rather than a determinate progress bar
    */
    @Override
    public void switchToIndeterminate()
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.switchToIndeterminate();
        }

    }

    /**
    * Switch the progress indicator to a determinate progress bar, must set the maximum progress
    * @param completedWorkunits the number completed
    */
    @Override
    public void switchToDeterminate(int completedWorkunits)
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.switchToDeterminate(completedWorkunits);
        }
    }

    /**
    * Used to trigger the progress indicator to set its progress to 100%
    */
    @Override
    public void finish()
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.finish();
        }
    }

    /**
    * Can be called many times to update the completed work units of a progress indicator
    * @param completedWorkunits the number completed
    */
    @Override
    public void progress(int completedWorkunits)
    {
        // The absolute count is passed as is, never added to, so every listener shows the same
        // value.
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.progress(completedWorkunits);
        }
    }

    /**
     * Can be called many times to update the status message of a progress indicator
     * @param message the new message you wish to use
     */
    @Override
    public void progress(String message)
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.progress(message);
        }
    }

    /**
     * Can be called many times to update the status message of a progress indicator
     * @param message the new message you wish to use
     * @param messageType the new message you wish to use for what type of progress message
     */
    @Override
    public void progress(String message, hec.ui.ProgressListener.MessageType messageType)
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.progress(message, messageType);
        }
    }

    /**
     * Can be called many times to update the status message of a progress indicator
     * @param message the new message you wish to use
     * @param completedWorkunits the number completed
     */
    @Override
    public void progress(String message, int completedWorkunits)
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.progress(message, completedWorkunits);
        }
    }

    /**
     * Can be called many times to update the status message of a progress indicator
     * @param message the new message you wish to use
     * @param messageType the type of progress message
     * @param completedWorkunits the number completed
     */
    @Override
    public void progress(String message, hec.ui.ProgressListener.MessageType messageType, int completedWorkunits)
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.progress(message, messageType, completedWorkunits);
        }
    }

    /**
     * Can be called many times to update the completed work units of a progress indicator
     */
    @Override
    public void incrementProgress()
    {
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.incrementProgress();
        }
    }

    /**
     * Can be called many times to update the completed work units of a progress indicator
     * @param increment the amount to increase the work completed by
     */
    @Override
    public void incrementProgress(int increment)
    {
        // Each listener adds the increment to its own running total, so totals agree only if every
        // listener started from the same value.
        Iterator i = _progressListeners.iterator();
        while ( i.hasNext() )
        {
            ProgressListener pl = (ProgressListener)i.next();
            pl.incrementProgress(increment);
        }
    }

    /**
     * Ignored by this implementation.
     * @param stayOnTop whether dialogs should stay on top
     */
    public void setStayOnTop(boolean stayOnTop)
    {
    }

}
