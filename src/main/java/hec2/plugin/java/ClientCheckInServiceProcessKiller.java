package hec2.plugin.java;

import hec.lang.UserId;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.rmi.csinterface.ClientCheckInServer;

/**
 * Maintains check in connection to CSI controller, this object will trigger kill the JVM if the login connection is lost.
 *
 */
public class ClientCheckInServiceProcessKiller
{

    private static final Logger LOGGER = Logger.getLogger(ClientCheckInServiceProcessKiller.class.getName());

    private final ClientCheckInServer _checkInServer;
    private ScheduledExecutorService _singleThreadScheduledExecutor;
    private ScheduledFuture<?> _scheduledClientCheckIn;

    /**
     * A null server is rejected at construction, so the scheduled check-in never runs against
     * null.
     */
    public ClientCheckInServiceProcessKiller(ClientCheckInServer checkInServer)
    {
        _checkInServer = checkInServer;
        if(_checkInServer == null)
        {
            throw new IllegalStateException("Login server cannot be null.");
        }
    }

    /**
     * Any failure, including unchecked errors, exits the JVM, so a single missed check-in ends the
     * process.
     */
    private boolean setClientAlive()
    {
        try
        {
            _checkInServer.setClientAlive(UserId.getUserId());
            return true;
        }
        catch(Throwable t)
        {
            LOGGER.log(Level.WARNING, "Error notifying server that client is still alive.", t);
            shutdown();
            return false;
        }

    }

    public void shutdown()
    {
        LOGGER.log(Level.INFO, "shutdown:shutting down JVM. ");
        System.exit(0); //if connection to CSI controller is lost, JVM needs to be killed.
    }

    /**
     * Checks in with CSI controller.
     * <p>Implementing class will pass the current UserId to controller.
     * <p>starts a background service thread if needed.
     */
    public synchronized void startCheckInService() throws IllegalStateException
    {
        // The executor is reused across calls. Any earlier schedule is cancelled so only one
        // check-in task is active.
        if(_singleThreadScheduledExecutor == null)
        {
          _singleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }

      if(_scheduledClientCheckIn != null)
      {
        _scheduledClientCheckIn.cancel(true);
      }

      long initialDelay = 0L;
      TimeUnit unit = TimeUnit.MINUTES;

      // First check-in runs immediately, then once every minute.
      _scheduledClientCheckIn = _singleThreadScheduledExecutor
          .scheduleAtFixedRate(this::setClientAlive, initialDelay, 1L, unit);

    }

    /**
     * cancels the schedule check in service.
     * <p>This object will be no longer be able to execute anything after this is run.
     */
    public synchronized void stopCheckInService()
    {
        // After shutdown the executor rejects new tasks, so a later startCheckInService throws
        // RejectedExecutionException.
        if(_singleThreadScheduledExecutor != null)
        {
            _singleThreadScheduledExecutor.shutdown();
        }
    }

}
