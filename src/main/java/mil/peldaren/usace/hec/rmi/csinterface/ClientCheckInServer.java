package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface has a method that is called to notify a server
 * that a client is still alive.
 */
@Deprecated
public interface ClientCheckInServer extends Remote {

    /**
     * Remote call; any RMI transport failure surfaces as RemoteException to the caller.
     */
    public void setClientAlive(String clientId) throws RemoteException;
}
