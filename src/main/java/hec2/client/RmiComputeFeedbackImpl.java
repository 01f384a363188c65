/*
 * Receives compute progress callbacks through Java RMI and forwards each one, with the same
 * argument, to a local list of ComputeProgressListener objects in list order. The list is filled
 * by setComputeListeners, called from the public constructor or later, which keeps only entries of
 * that type so the casts in the callbacks hold.
 */
package hec2.client;

import com.rma.model.ComputeProgressListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Extending UnicastRemoteObject exports the object when it is constructed, which is why both
 * constructors declare RemoteException.
 */
public class RmiComputeFeedbackImpl extends UnicastRemoteObject implements RmiComputeFeedback
{
	/**
	 * Raw list whose entries are only ever added through the instanceof filter in
	 * setComputeListeners.
	 */
	private List _computeProgressListeners;
	
	/**
	 * Starts with an empty list, so each callback that forwards does nothing until
	 * setComputeListeners is called.
	 */
	protected RmiComputeFeedbackImpl() throws RemoteException
	{
		super();
		_computeProgressListeners = new ArrayList();
	}	
	public RmiComputeFeedbackImpl(List computeProgressListeners) throws RemoteException 
	{
		super();
		_computeProgressListeners = new ArrayList();
		// Entries are copied into a private list, so later changes to the caller's list are not
		// seen here.
		setComputeListeners(computeProgressListeners);
	}

	@Override
	public void setStatusMessage(String msg) 
	{
		// Listeners are called one after another on the calling thread; an exception from one
		// stops the loop before the rest are reached.
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.setStatusMessage(msg);
		}
	}

	@Override
	public void setModelPosition(int currentLocation)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.setModelPosition(currentLocation);
		}

	}

	@Override
	public void setComputePosition(int computePosition)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.setComputePosition(computePosition);
		}

	}

	@Override
	public void addLogMessage(String msg)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.addLogMessage(msg);
		}
}

	@Override
	public void computeComplete(boolean successful)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		}

	}

	//------------------------------------------------------------------
	@Override
	public void addMessage(String msg)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.addMessage(msg);
		}
	}

	//------------------------------------------------------------------
	@Override
	public void addWarningMessage(String msg)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.addWarningMessage(msg);
		}
	}

	//------------------------------------------------------------------
	@Override
	public void addErrorMessage(String msg)
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.addErrorMessage(msg);
		}
	}

	@Override
	public void addImage(String imgFile) 
	{
		for (int i=0; i<_computeProgressListeners.size(); i++)
		{
		    ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
		    cpl.addImage(imgFile);
		}
	}
	//------------------------------------------------------------------
	public void setComputeListeners(List computeProgressListeners)
	{
		// Clearing first makes this a replacement, not an addition; a null argument leaves no
		// listeners. For example, a list holding a listener, a String and a second listener keeps
		// the two listeners in that order.
		_computeProgressListeners.clear();
		if (computeProgressListeners != null)
	    {
	      for (int i = 0; i < computeProgressListeners.size(); i++)
	      {
	        Object obj = computeProgressListeners.get(i);
	        if (obj instanceof ComputeProgressListener)
	        	_computeProgressListeners.add(obj);
	      }
	    }
	}

}
