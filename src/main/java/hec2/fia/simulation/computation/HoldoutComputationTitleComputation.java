package hec2.fia.simulation.computation;

import com.rma.model.ComputeProgressListener;

import hec2.fia.computations.Computation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display compute messages during the HoldoutEventComputation process.
 * This class will add a message to the compute progress listeners.
 */
public class HoldoutComputationTitleComputation implements Computation
{

	final String msg ;
	
	List<ComputeProgressListener> mComputeProgressListeners;
	
	/**
	 * The listener list starts empty, so messages go to standard output until listeners are set.
	 */
	public HoldoutComputationTitleComputation(String title)
	{
		msg = title  ;
		mComputeProgressListeners = new ArrayList<>();
	}

	@Override
	public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners)
	{
		// Replaces the list rather than merging with it. Passing null leaves no listeners.
		mComputeProgressListeners.clear();
		if (computeProgressListeners == null)
		{
			return;
		}
		mComputeProgressListeners.addAll(computeProgressListeners);

	}
	
	
	public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners)
	{
		if (computeProgressListeners == null)
		{
			return;
		}
		int n = computeProgressListeners.size();
		for (int i = 0; i < n; i++)
		{
			ComputeProgressListener cpl = computeProgressListeners.get(i);
			// Skips listeners that are already present, so no listener receives a message twice.
			if (!mComputeProgressListeners.contains(cpl))
			{
				mComputeProgressListeners.add(cpl);
			}
		}
	}

	/**
	 *
	 * @param msg - A status message.
	 */
	public void setStatusMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if (cnt == 0)
		{
			System.out.println(msg);
			return;
		}
		else
		{
			for (int i = 0; i < cnt; i++)
			{
				ComputeProgressListener listener = mComputeProgressListeners.get(i);
				listener.setStatusMessage(msg);
			}
		}

	}

	/**
	 * Write a placeholder status message to show where we are with the holdout calculations.
	 * 
	 * @return true
	 */
	@Override
	public boolean compute()
	{
		addComputeMessage(msg);
		setComputeProgress(100);		
		return true;
	}

	@Override
	public boolean prepareCompute()
	{
		return true ;
	}

	@Override
	public boolean postCompute()
	{
		return true;
	}

	public void addErrorMessage(String message)
	{
	};

	@Override
	public boolean convergedMC()
	{
		return true;
	}

	public void addComputeMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if (cnt == 0)
		{
			System.out.println(msg);
			return;
		}
		else
		{
			for (int i = 0; i < cnt; i++)
			{
				ComputeProgressListener listener = mComputeProgressListeners.get(i);
				listener.addMessage(msg);
			}
		}
	}

	/**
	 * Sets the percent complete for this compute on each listener.
	 * 
	 * @param progress - the percent complete
	 */
	public void setComputeProgress(int progress)
	{
		for (int i = 0; i < mComputeProgressListeners.size(); i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.setModelPosition(progress);
		}
	}

	/**
	 * Not implemented
	 */
	@Override
	public void cancelCompute()
	{
	}

	/**
	 * Not implemented
	 */
	@Override
	public boolean isCanceled()
	{
		return false;
	}

}
