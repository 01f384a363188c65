/*
 * Forwards compute progress events to a remote feedback object over RMI. Each listener method
 * passes its argument unchanged to the same-named method on the wrapped RmiComputeFeedback. When
 * that reference is null the method does nothing. A RemoteException is printed to standard output
 * and swallowed, so a failed remote call never reaches the code reporting progress.
 */
package hec2.client;

import com.rma.model.ComputeProgressListener;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Serializing an instance also serializes the wrapped reference, since the field is not transient.
 */
public class ComputeFeedback implements Serializable, ComputeProgressListener {
    /**
     * May be null, for example when no remote listener was supplied; every method checks it before
     * use.
     */
    RmiComputeFeedback _rmiComputeFeedBack = null;

    public ComputeFeedback(RmiComputeFeedback rmiComputeFeedBack){
        _rmiComputeFeedBack = rmiComputeFeedBack;
    }

    /**
     * Set the status message.
     * @param msg
     */
	@Override
	public void setStatusMessage(String msg){
        // With a null target this and every other callback is a no-op rather than a
        // NullPointerException.
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.setStatusMessage(msg);
            }catch (RemoteException e){
                // Only RemoteException is caught here; any other runtime exception from the remote
                // call still propagates to the caller.
                printRemoteError(e);
            }
        }
    }
    /**
     * Set the model position.
     */
	@Override
	public void setModelPosition(int currentLocation){
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.setModelPosition(currentLocation);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * Add message.
     * @param msg
     */
	@Override
	public void addMessage(String msg){
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.addMessage(msg);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * Add warning message.
     * @param msg
     */
	@Override
	public void addWarningMessage(String msg){
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.addWarningMessage(msg);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * Add error message
     * @param msg
     */
	@Override
	public void addErrorMessage(String msg){
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.addErrorMessage(msg);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * Set the compute position.
     * @param computePosition
     */
	@Override
	public void setComputePosition(int computePosition){
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.setComputePosition(computePosition);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * Add log message
     * @param msg
     */
	@Override
	public void addLogMessage(String msg){
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.addLogMessage(msg);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * called when model has finished computing.
     * @param successful false if compute terminated in error.
     */
	@Override
	public void computeComplete(boolean successful){
        // Completion is forwarded like the other events; if this remote call fails, the failure is
        // only printed and the remote side is not told the compute ended.
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.computeComplete(successful);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
    }

    /**
     * Prints the message and stack trace between separator lines on standard output; callers carry
     * on normally afterwards.
     */
    private void printRemoteError(Exception e){
        System.out.println("=========================================================================================");
        System.out.println(e.getMessage());
        e.printStackTrace();
        System.out.println("=========================================================================================");
    }

	@Override
	public void addImage(String imageFile) {
        // Only the image file name string crosses the remote call, not the file's contents.
        if (_rmiComputeFeedBack != null){
            try{
                _rmiComputeFeedBack.addImage(imageFile);
            }catch (RemoteException e){
                printRemoteError(e);
            }
        }
	}

}
