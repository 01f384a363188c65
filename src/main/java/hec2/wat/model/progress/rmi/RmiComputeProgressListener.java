/*
 * Extends the completion callback with remote progress reports: status text, model and compute
 * positions, plain, warning, error and log messages, and image file names. Every method can throw
 * RemoteException, so each caller must handle a failed remote call.
 */
package hec2.wat.model.progress.rmi;

import java.rmi.RemoteException;

public interface RmiComputeProgressListener extends RmiComputeCompleteListener 
{
    public void setStatusMessage(String msgTxt) throws RemoteException;
    public void setModelPosition(int percentage) throws RemoteException;
    public void addMessage(String message) throws RemoteException;
    public void addWarningMessage(String message) throws RemoteException;
    public void addErrorMessage(String message) throws RemoteException;
    public void setComputePosition(int percentage) throws RemoteException;
    public void addLogMessage(String logFileLine) throws RemoteException;
    public void addImage(String imageFilename) throws RemoteException;
}
