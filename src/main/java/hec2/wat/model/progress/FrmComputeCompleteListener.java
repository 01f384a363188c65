/*
 * Adds callbacks for the end of each model run, event, lifecycle and realization to the
 * end-of-compute callback, each carrying its index and success flag.
 */
package hec2.wat.model.progress;

import com.rma.model.ComputeCompleteListener;

import hec.model.RunTimeWindow;

public interface FrmComputeCompleteListener extends ComputeCompleteListener
{
	void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful);
	void eventComputeComplete(int eventNum, boolean successful);
	void lifecycleComputeComplete(int lifeCycleNum, boolean successful);
	void realizationComputeComplete(int realizationNum, boolean successful);

}
