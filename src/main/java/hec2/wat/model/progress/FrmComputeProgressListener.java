package hec2.wat.model.progress;

import com.rma.model.ComputeProgressListener2;

/**
 * Combines ComputeProgressListener2 progress events with the FRM completion events so one object
 * can receive both.
 */
public interface FrmComputeProgressListener extends ComputeProgressListener2, FrmComputeCompleteListener
{
	/** Told once the whole compute has ended. */
	void computeComplete(boolean successful);
}
