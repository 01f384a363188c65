package hec2.plugin;

/**
 * A plugin can optionally support restarting the compute when
 * the end of the life cycle is reached.
 * 
 *
 */

public interface RestartableComputePlugin
{
	/**
	 * Restart at end of life cycle determines if a plugin should
	 * be shutdown or restarted at the end of a life cycle.  Some plugins
	 * can keep their connections running.  Some must be shutdown/restarted.
	 * @param restart
	 */
	void setRestartAtEndOfLifeCycle(boolean restart);

	/**
	 * If restarting at end of life cycle is not specified this method should return 
	 * false.  If it is specified an exclusive lock should be put on the compute,
	 * the server shutdown, a new one started, and the lock released.
	 * @return True if shutdown was successful.
	 */
	boolean shutdownNow();

}
