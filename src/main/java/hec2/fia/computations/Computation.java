package hec2.fia.computations;

import com.rma.model.ComputeProgressListener;

import java.util.List;

/**
 * One part of a simulation's compute (structure damage, life loss, agriculture, ...): run by the
 * simulation as prepareCompute, compute, postCompute, with the progress listeners it is given.
 */
public interface Computation
{
	boolean prepareCompute();

	boolean compute();

	boolean postCompute();

	void addComputeListeners(List<ComputeProgressListener> listeners);

	void setComputeListeners(List<ComputeProgressListener> listeners);

	/**
	 * After cancelCompute, isCanceled tells callers the part was asked to stop.
	 */
	void cancelCompute();

	boolean isCanceled();

	/** whether the Monte Carlo outputs of this part have converged */
	boolean convergedMC();
}
