/*
 * A Computation step that does no work: compute, prepareCompute, postCompute and convergedMC all
 * return true, and the listener, message and progress methods ignore their arguments.
 */
package hec2.fia.simulation.computation;

import com.rma.model.ComputeProgressListener;

import hec2.fia.computations.Computation;
import hec2.fia.simulation.computation.output.SimulationOutputService;

import java.util.List;

/**
 * Holdout Event Analysis results writer step; its compute does no work.
 */
public class HoldoutEventResultsWriterComputeObject implements Computation
{

	private final SimulationOutputService mSimulationOutputService;
	public HoldoutEventResultsWriterComputeObject(SimulationOutputService sos)
	{
		mSimulationOutputService = sos;
	}
	@Override
	public boolean compute()
	{
		return true;
	}

	@Override
	public boolean prepareCompute()
	{
		return true;
	}

	@Override
	public boolean postCompute()
	{
		return true;
	}
	@Override
	public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners)
	{
	}
	public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners)
	{
	}
	public void addComputeMessage(String message)
	{
	}

	public void addErrorMessage(String message)
	{   
	}
	public void setComputeProgress(int progress)
	{
	}
	@Override
	public void cancelCompute()
	{

	}
	@Override
	public boolean isCanceled()
	{
		// Cancellation is not tracked, so this stays false even after cancelCompute.
		return false;
	}

	@Override
	public boolean convergedMC()
	{
		return true;
	}
}
