/*
 * Exposes a local FrmComputeProgressListener as an RMI remote object. Remote callers invoke the
 * methods here, and each one passes its arguments straight to the local delegate and returns its
 * result. Because the class extends UnicastRemoteObject, the object is exported when it is
 * constructed, which is why the constructor declares RemoteException.
 */
package hec2.wat.model.progress.rmi;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.FrmComputeProgressListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RmiFrmComputeProgressListenerImpl  extends UnicastRemoteObject implements RmiFrmComputeProgressListener
{
    /**
     * Local listener that receives every forwarded call. RMI runs incoming calls on its own
     * threads, so the delegate is called from threads other than the one that built this object.
     */
    private FrmComputeProgressListener delegate;
    public RmiFrmComputeProgressListenerImpl(FrmComputeProgressListener delegate) throws RemoteException {
        // UnicastRemoteObject's no-argument constructor exports this object on an anonymous port,
        // and that export is where a RemoteException can arise.
        super();
        this.delegate=delegate;
    }

    public void setRealizationPosition(int i) {
        delegate.setRealizationPosition(i);
    }

    public void clearMessageText() {
        delegate.clearMessageText();
    }

    public void newLogFile() {
        delegate.newLogFile();
    }

    public void setStatusMessage(String msgTxt) {
        delegate.setStatusMessage(msgTxt);
    }

    public void setModelPosition(int percentage) {
        delegate.setModelPosition(percentage);
    }

    public void addMessage(String message) {
        delegate.addMessage(message);
    }

    public void addWarningMessage(String message) {
        delegate.addWarningMessage(message);
    }

    public void addErrorMessage(String message) {
        delegate.addErrorMessage(message);
    }

    public void setComputePosition(int percentage) {
        delegate.setComputePosition(percentage);
    }

    public void addLogMessage(String logFileLine) {
        delegate.addLogMessage(logFileLine);
    }

    public void addImage(String imageFilename) {
        delegate.addImage(imageFilename);
    }

    public void computeComplete(boolean success) {
        delegate.computeComplete(success);
    }

    /**
     * A runtime exception thrown by the delegate is carried back by RMI to the remote caller
     * rather than handled here.
     */
    public void modelComputeComplete(int realization, int lifecycle, int event, String modelProgram, RunTimeWindow rtw, boolean success) throws RemoteException {
        delegate.modelComputeComplete(realization, lifecycle, event, modelProgram, rtw, success);
    }

    public void eventComputeComplete(int event, boolean success) throws RemoteException {
        delegate.eventComputeComplete(event, success);
    }

    public void lifecycleComputeComplete(int lifecycle, boolean success) throws RemoteException {
        delegate.lifecycleComputeComplete(lifecycle, success);
    }

    public void realizationComputeComplete(int realization, boolean success) throws RemoteException {
        delegate.realizationComputeComplete(realization, success);
    }
}
