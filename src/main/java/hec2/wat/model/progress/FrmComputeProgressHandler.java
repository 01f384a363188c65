/*
 * Extends the base handler with the finer completion callbacks for model, event, lifecycle and
 * realization. Each callback is sent to both listener lists, completion listeners first, then
 * progress listeners, but only to those that implement FrmComputeCompleteListener. The copy
 * constructor moves the listeners of an existing handler into a new one, so a plain handler can be
 * upgraded into this type.
 */
package hec2.wat.model.progress;

import com.rma.model.ComputeCompleteListener;
import com.rma.model.ComputeProgressListener;

import hec.model.RunTimeWindow;

import java.util.List;

public class FrmComputeProgressHandler extends ComputeProgressHandler2 implements FrmComputeProgressListener
{
	private static final long serialVersionUID = -381446515596905457L;

	public FrmComputeProgressHandler() 
	{
	}

	/**
	 * Copies both listener lists from cph through their snapshot getters and skips null entries;
	 * cph keeps its own listeners, and its echo setting is not carried over, so the new handler
	 * starts with echo off.
	 */
	public FrmComputeProgressHandler(ComputeProgressHandler2 cph) 
	{
		if(cph != null) {
			List<ComputeCompleteListener> computeCompleteListeners = cph.getComputeCompleteListeners();
			if (computeCompleteListeners != null && !computeCompleteListeners.isEmpty()) {
		    	for(ComputeCompleteListener ccl : computeCompleteListeners) {
		    		if (ccl != null)
		    			addComputeCompleteListener(ccl);
		    	}
			}
			
			List<ComputeProgressListener> listeners = cph.getListeners();
			if(listeners != null && !listeners.isEmpty()) {
				for(ComputeProgressListener cpl : listeners) {
					if (cpl!=null)
						addComputeListener(cpl);
				}
			}
		}
	}

	/**
	 * Iterates snapshot copies in the order listeners were added, unlike the base class's backward
	 * walk. A listener registered in both lists is told twice.
	 */
	public void eventComputeComplete(int eventNum, boolean successful)
	{
    	List<ComputeCompleteListener> computeCompleteListeners = getComputeCompleteListeners();
    	for (ComputeCompleteListener listener : computeCompleteListeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.eventComputeComplete(eventNum, successful);
    		}
    	}
    	// Progress listeners are checked for the same interface, because one object can serve both
    	// as progress and completion listener.
    	List<ComputeProgressListener> listeners = getListeners();
    	for (ComputeProgressListener listener : listeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.eventComputeComplete(eventNum, successful);
    		}
    	}
	}

	/**
	 * Same two-list fan-out as eventComputeComplete, with the lifecycle number.
	 */
	public void lifecycleComputeComplete(int lifeCycleNum, boolean successful)
	{
    	List<ComputeCompleteListener> computeCompleteListeners = getComputeCompleteListeners();
    	for (ComputeCompleteListener listener : computeCompleteListeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.lifecycleComputeComplete(lifeCycleNum, successful);
    		}
    	}
    	List<ComputeProgressListener> listeners = getListeners();
    	for (ComputeProgressListener listener : listeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.lifecycleComputeComplete(lifeCycleNum, successful);
    		}
    	}

	}

	/**
	 * Same two-list fan-out, passing every argument through unchanged, including a null run time
	 * window.
	 */
	public void modelComputeComplete(int realization, int lifecycle,
			int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful)
	{
    	List<ComputeCompleteListener> computeCompleteListeners = getComputeCompleteListeners();
    	for (ComputeCompleteListener listener : computeCompleteListeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.modelComputeComplete(realization, lifecycle, eventNum, modelProgram, rtw, successful);
    		}
    	}
    	List<ComputeProgressListener> listeners = getListeners();
    	for (ComputeProgressListener listener : listeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.modelComputeComplete(realization, lifecycle, eventNum, modelProgram, rtw, successful);
    		}
    	}

	}

	/**
	 * Same two-list fan-out as eventComputeComplete, with the realization number.
	 */
	public void realizationComputeComplete(int realizationNum, boolean successful)
	{
    	List<ComputeCompleteListener> computeCompleteListeners = getComputeCompleteListeners();
    	for (ComputeCompleteListener listener : computeCompleteListeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.realizationComputeComplete(realizationNum, successful);
    		}
    	}
    	List<ComputeProgressListener> listeners = getListeners();
    	for (ComputeProgressListener listener : listeners)
    	{
    		if (listener instanceof FrmComputeCompleteListener)
    		{
    			FrmComputeCompleteListener frmListener = (FrmComputeCompleteListener)listener;
    			frmListener.realizationComputeComplete(realizationNum, successful);
    		}
    	}

	}
}
