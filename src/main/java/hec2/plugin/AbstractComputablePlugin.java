package hec2.plugin;

import com.rma.model.ComputeProgressListener;

import hec2.model.ProgramOrderItem;

import java.util.List;

/**
 * Base class for implementing a Computable Plugin.
 * Provides richer messaging system for a computable plugin.
 *
 *
 */

public abstract class AbstractComputablePlugin extends AbstractPlugin
{
	private static final long serialVersionUID = 2271041697438729455L;
	/**
	 * This list is held by reference, so listeners that the caller adds or removes later are also
	 * notified. When it is null, every notify method does nothing.
	 */
	protected List<ComputeProgressListener> _computeListeners;
	protected ProgramOrderItem _programOrderItem;
	
	/**
	 * Sets the specified compute progress listeners on the plugin
	 * @param progressListeners
	 */
	public void addComputeListeners(List<ComputeProgressListener> progressListeners)
	{
		// This replaces the current list, just like setComputeListeners. It does not append to it.
		_computeListeners = progressListeners;
	}
	
	
	/**
	 * Sets the compute progress listeners
	 * @param progressListeners
	 */
	public void setComputeListeners(List<ComputeProgressListener> progressListeners)
	{
		_computeListeners = progressListeners;
	}
	
	/**
	 * Inherited classes should call this method when they want to send a message to the listeners.
	 * This method should be used to provide information concerning the computation of the model
	 * @param msg The messgae to send.
	 */
	public void addComputeMessage(String msg)
	{
		if (_computeListeners == null)
			return;
		int size = _computeListeners.size();
		ComputeProgressListener listener;
		// Listeners are called in list order on the caller's thread. An exception from one
		// listener stops delivery to the ones after it.
		for (int i=0; i<size; i++)
		{
			listener = _computeListeners.get(i);
			listener.addMessage(msg);
		}
	}
	
	/**
	 * Inherited classes should call this method when they want to send a message to the listeners.
	 * This method should be used to provide information concerning the computation of the model
	 * to the Computation Log.
	 * @param msg The messgae to send.
	 */
	public void addComputeLogMessage(String msg)
	{
		if (_computeListeners == null)
			return;
		int size = _computeListeners.size();
		ComputeProgressListener listener;
		for (int i=0; i<size; i++)
		{
			listener = _computeListeners.get(i);
			listener.addLogMessage(msg);
		}
	}
	

	
	/**
	 * Sets the compute progress
	 * @param progress
	 */
	public void setComputeProgress(float progress)
	{
		if (_computeListeners == null)
			return;
		int size = _computeListeners.size();
		ComputeProgressListener listener;
		for (int i=0; i<size; i++)
		{
			listener = _computeListeners.get(i);
			// The cast truncates toward zero, so 42.9f is reported as position 42.
			listener.setModelPosition((int)progress);
		}
	}

	/**
	 * Inherited classes should call this method when they want to send a status to the listeners.
	 * This method should be used to provide information concerning the computation of the model
	 * @param status The status to send.
	 */
	public void setComputeStatus(String status)
	{
		if (_computeListeners == null)
			return;
		int size = _computeListeners.size();
		ComputeProgressListener listener;
		for (int i=0; i<size; i++)
		{
			listener = _computeListeners.get(i);
			listener.setStatusMessage(status);
		}
	}
	
	/**
	 * Inherited classes should call this method when they want to send an error msg to the listeners.
	 * This method should be used to provide information concerning the computation of the model
	 * @param msg The messgae to send.
	 */
	public void addComputeErrorMessage(String msg)
	{
		if (_computeListeners == null)
			return;
		int size = _computeListeners.size();
		ComputeProgressListener listener;
		for (int i=0; i<size; i++)
		{
			listener = _computeListeners.get(i);
			listener.addErrorMessage(msg);
		}
	}	/**
	 * Classes should call this method when they want to send a warning message to the listeners.
	 * This method should be used to provide information concerning the computation of the model
	 * @param msg The messgae to send.
	 */
	protected void addComputeWarningMessage(String msg)
	{
		if (_computeListeners == null)
			return;
		int size = _computeListeners.size();
		ComputeProgressListener listener;
		for (int i=0; i<size; i++)
		{
			listener = _computeListeners.get(i);
			listener.addWarningMessage(msg);
		}
	}
	
	/**
	 * Returns the ProgramOrderItem of this plugin
	 * @return the ProgramOrderItem of this plugin
	 */
	public ProgramOrderItem getProgramOrderItem()
	{
		return _programOrderItem;
	}
	
	
	/**
	 * Sets the ProgramOrderItem, unregistering the previous one and registering the new one
	 * @param poi 
	 */
	protected void setProgramOrderItem(ProgramOrderItem poi)
	{
		// The old item is unregistered from the shared ProgramOrderItem registry before the new
		// one is registered. Passing null therefore only unregisters.
		if (_programOrderItem != null)
		{
			ProgramOrderItem.removeProgramOrderItem(_programOrderItem);
		}
		_programOrderItem = poi;
		if (_programOrderItem != null)
		{
			ProgramOrderItem.addProgramOrderItem(_programOrderItem);
		}
	}

}
