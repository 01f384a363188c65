package hec2.rts.action.watershedsynch;

import hec.lang.NamedType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry point to native model synchronization.
 */
public interface RmiNativeModelSynchronizer extends Remote
{
    /**
     * Runs across RMI, so network or server failures arrive as RemoteException and not as a false
     * return.
     */
    public boolean synch(NamedType blockName, String logicalFolder) throws RemoteException;
       
}
