/*
 * Remote interface for sending one string message per call over Java RMI.
 */
package hec2.wat.plugin.ras;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CallbackMessenger extends Remote
{
    void send(String message) throws RemoteException;
}
