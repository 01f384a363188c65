package hec2.wat.plugin.ras;

import java.lang.reflect.InvocationTargetException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *
 * This interface defines a registry that allows HEC-RAS client jobs 
 * to send commands and data to HEC-RAS.
 */

public interface RasPluginServer
	extends Remote
{

        /**
         * Name under which the server is bound in the RMI registry; client and server must use the
         * same string to find each other.
         */
        String SERVER_NAME = "RasPluginServer";
	/**
	 * Port used when no other RMI port is given; both sides must agree on it.
	 */
	int DEFAULT_RMI_PORT = 5901;

	/**
	 * This method is called to add a call back Messenger
	 * @param messenger
	 * @return boolean
	 * @throws RemoteException
	 */
        @SuppressWarnings("unused")
        boolean addCallback(CallbackMessenger messenger) throws RemoteException;

	/**
	 * This method is called to send a command to the Server.
	 * @param command
	 */
        String sendCommand(String command) throws IllegalAccessException, InvocationTargetException, RemoteException;
}
