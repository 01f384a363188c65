/*
 * Relays progress callbacks from a remote compute to each listener in the list given at
 * construction, calling the matching ComputeProgressListener method on every listener in list
 * order. Progress values and message, status, error, warning and log text pass through unchanged,
 * and the completion flag is converted to a boolean first. The proxy keeps no state of its own
 * beyond that list.
 */
package hec2.model;

import com.rma.model.ComputeProgressListener;

import hec.lang.HtmlAttributes;

import java.rmi.RemoteException;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.RMIComputeCanceledCallback;
import mil.peldaren.usace.hec.rmi.csinterface.RmiProgress;

public class ComputeProgressProxy implements RmiProgress {

    /**
     * The list is held by reference, not copied, so listeners the caller adds or removes later are
     * seen by later calls; every element must be a ComputeProgressListener or the cast in each
     * loop throws ClassCastException.
     */
    private List _listeners;

    public ComputeProgressProxy(List computeProgressListeners) {
        super();
        _listeners = computeProgressListeners;
    }

    /**
     * The progress value is passed to each listener as its model position.
     */
    public void setProgress(int progress) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.setModelPosition(progress);
        }
    }

    /**
     * Messages go to every listener unchanged; with an empty list the call does nothing.
     */
    public void printMessage(String msg) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.addMessage(msg);
        }
    }

    /**
     * Status text replaces the status message on each listener.
     */
    public void printStatus(String msg) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.setStatusMessage(msg);
        }
    }

    public void setProgressFactor(int i) throws RemoteException {
    }

    /**
     * Error text is added to each listener as an error message.
     */
    public void printErrorMessage(String msg) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.addErrorMessage(msg);
        }
    }

    /**
     * Warning text is added to each listener as a warning message.
     */
    public void printWarningMessage(String msg) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.addWarningMessage(msg);
        }
    }

    /**
     * Success is true only when the argument equals the string "true": for example a Boolean.TRUE,
     * null or "TRUE" is reported to listeners as a failed compute.
     */
    public void runComplete(Object successful) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.computeComplete("true".equals(successful));
        }
    }

    /**
     * Log text is appended to each listener's log.
     */
    public void printLogMessage(String msg) throws RemoteException {
        for (int i = 0; i < _listeners.size(); i++) {
            ComputeProgressListener listener = (ComputeProgressListener) _listeners.get(i);
            listener.addLogMessage(msg);
        }
    }

    public void setLineAttributes(HtmlAttributes attributes) throws RemoteException {
        System.out.println("ComputeProgressProxy.setLineAttributes TODO implement me");
    }

    public void printTableRow(boolean isHeader, String tableRow) throws RemoteException {
        System.out.println("ComputeProgressProxy.printTableRow TODO implement me");
    }

    public void printSeparator() throws RemoteException {
        System.out.println("ComputeProgressProxy.printSeparator TODO implement me");
    }

    public void setComputeCanceledCallback(RMIComputeCanceledCallback callback) throws RemoteException {
        System.out.println("ComputeProgressProxy.setComputeCanceledCallback TODO implement me");
    }

    public void setCanceledComputeFinished(boolean success) throws RemoteException {
        System.out.println("ComputeProgressProxy.setCanceledComputeFinished TODO implement me");
    }

	public void setNumberTasks( int tasks ) throws RemoteException
	{
		
	}

	public void setTaskNumber( int taskNum ) throws RemoteException
	{
		
	}

}
