/*
 * Adds realization position, message-text clearing and new-log-file signals to the remote progress
 * callback.
 */
package hec2.wat.model.progress.rmi;

import java.rmi.RemoteException;

public interface RmiComputeProgressListener2 extends RmiComputeProgressListener 
{
    public void setRealizationPosition(int i) throws RemoteException;
    public void clearMessageText() throws RemoteException;
    public void newLogFile() throws RemoteException;
}
