package hec2.plugin;

/**
 * A plugin interface setting up and checking the status of client-server architecture.
 * Exchanging data between the server and client is not defined as an interface -
 * it depends on the the specific client and server architecture.
 * 
 *
 */

public interface ClientServerPlugin
{
	
	/**
	 * Returns true if a server is running.
	 */
	public boolean isServerAlive();

	/**
	 * Starts the server.
	 */
	public boolean startServer();
	
	/**
	 * Returns the port number on the localhost the server is using.
	 */
	public int getServerPort();

}
