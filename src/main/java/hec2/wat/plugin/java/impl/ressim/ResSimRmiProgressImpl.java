package hec2.wat.plugin.java.impl.ressim;

import com.rma.model.ComputeProgressListener;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 Wraps the progress listener into an remote object to be registered with the compute process.
 */
public class ResSimRmiProgressImpl implements Remote, RmiProgress, com.rma.model.ComputeProgressListener
{
	/**
	 ComputeProgressListener that is notified when the plugin updates the progress
	 to the compute listener
	 */
	private ComputeProgressListener _listener;

	/**
	 * The callback for the current compute process of this progress
	 */
	private RMIComputeCanceledCallback _callback;

	/**
	 * The feedback if the compute process finished or not
	 */
	private boolean _canceledSuccessful;

	/**
	 Creates the RMiProgress object with the compute process listener
	 */
	public ResSimRmiProgressImpl(ComputeProgressListener listener)
	{
		_listener = listener;
	}

	public void computeComplete(boolean successful)
	{
		_listener.computeComplete(successful);
		// Clearing the callback ends any wait loop in setComputeCanceled.
		_callback = null;
	}

	public void setStatusMessage(String msg)
	{
		_listener.setStatusMessage(msg);
	}

	/**
	 * Overall compute position is ignored; only model position is forwarded.
	 */
	public void setComputePosition(int currentLocation)
	{
		// ignore this
	}

	public void setModelPosition(int currentLocation)
	{
		_listener.setModelPosition(currentLocation);
	}

	public void addMessage(String msg)
	{
		_listener.addMessage(msg);
	}

	public void addWarningMessage(String msg)
	{
		_listener.addWarningMessage(msg);
	}

	public void addErrorMessage(String msg)
	{
		_listener.addErrorMessage(msg);
	}

	public void addLogMessage(String msg)
	{
		_listener.addLogMessage(msg);
	}

	public void addImage(String imageFile)
	{
		_listener.addImage(imageFile);
	}

	/*
     * Methods for RmiProgress
     */

	public void setProgress(int progress) throws RemoteException
	{
		_listener.setModelPosition(progress);
	}

	public void printMessage(String msg) throws RemoteException
	{
		_listener.addMessage(msg);
	}

	public void printStatus(String msg) throws RemoteException
	{
		_listener.setStatusMessage(msg);
	}

	public void setProgressFactor(int progressFactor) throws RemoteException
	{
		// not used, we don't use the factor
	}

	public void printErrorMessage(String msg) throws RemoteException
	{
		_listener.addErrorMessage(msg);
	}

	public void printWarningMessage(String msg) throws RemoteException
	{
		_listener.addWarningMessage(msg);
	}

	public void runComplete(Object obj) throws RemoteException
	{
		// object is boolean of result for the process
		_listener.computeComplete(Boolean.parseBoolean(obj.toString()));
		_callback = null;
	}

	public void setNumberTasks(int numberTasks) throws RemoteException
	{
		// not used
	}

	public void setTaskNumber(int taskNumber) throws RemoteException
	{
		// not used
	}

	@Override
	public void printLogMessage(String msg) throws RemoteException
	{
		_listener.addLogMessage(msg);
	}

	@Override
	public void setLineAttributes(HtmlAttributes attributes) throws RemoteException
	{

	}

	@Override
	public void printTableRow(boolean isHeader, String tableRow) throws RemoteException
	{

	}

	@Override
	public void printSeparator() throws RemoteException
	{

	}

	@Override
	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback) throws RemoteException
	{
		_callback = callback;
	}

	@Override
	public void setCanceledComputeFinished(boolean success) throws RemoteException
	{
		_canceledSuccessful = success;
		// Needs a callback registered first; called without one it throws on the null lock.
		synchronized (_callback)
		{
			_callback.notifyAll();
			_callback = null;
		}
	}

	/**
	 * Asks the remote process to cancel, then blocks until it reports finished or completes;
	 * returns the last reported cancel result.
	 */
	public boolean setComputeCanceled()
	{
		if (_callback != null)
		{
			// A remote failure is printed and the wait still goes ahead.
			System.out.println("setComputeCanceled:canceling compute");
			try
			{
				_callback.setComputeCanceled(true);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			// now lets wait for the process to finish
			synchronized (_callback)
			{
				System.out.println("setComputeCanceled:waiting for compute to finish...");
				while (_callback != null)
				{
					try
					{
						// Short timed waits recheck the callback, since the notifying thread
						// clears it.
						_callback.wait(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// now leave
				return _canceledSuccessful;
			}
		}
		else
		{
			return _canceledSuccessful;
		}
	}
}
