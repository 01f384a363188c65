/*
 * Wraps a HoldoutEventJoin as one Computation step. compute posts two status messages, builds the
 * join from the four input file paths, the output path, the coordinate reference system and the
 * current listener list, runs it, then sets progress to 100. Cancellation and the canceled state
 * are passed to the join once compute has created it. Before that, cancelCompute does nothing and
 * isCanceled reports false. Messages go to every listener, or to standard output when there are
 * none.
 */
package hec2.fia.simulation.computation;

import com.rma.model.ComputeProgressListener;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Computation;
import hec2.fia.simulation.computation.output.HoldoutEventJoin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Joins the output from the four holdout computes to produce a shapefile of the flood damages reduced.
 */
public class HoldoutEventJoinComputeObject implements Computation
{

	private final String mUnregFilePath;
	private final String mRegFilePath;
	private final String mUnregNoLeveeFilePath;
	private final String mRegNoLeveeFilePath;
	private final String mOutputFilePath;
	private final CoordinateReferenceSystem mOutputCrs;

	public HoldoutEventJoinComputeObject(String unregFilePath, String regFilePath,
			String unregNoLeveeFilePath, String regNoLeveeFilePath,
			String outputFilePath, CoordinateReferenceSystem crs)
	{
		this.mUnregFilePath = unregFilePath;
		this.mRegFilePath = regFilePath;
		this.mUnregNoLeveeFilePath = unregNoLeveeFilePath;
		this.mRegNoLeveeFilePath = regNoLeveeFilePath;
		this.mOutputFilePath = outputFilePath;
		this.mOutputCrs = crs;
	}
	/**
	 * Stays null until compute runs; cancelCompute and isCanceled check for null before using it.
	 */
	HoldoutEventJoin join = null;

	@Override
	public boolean compute()
	{
		addComputeMessage("Analyzing results from the four damage computes to calculate the flood damages reduced.");
		addComputeMessage("Generating Flood Damage Reduced Shapefile.");
		// The join receives the listener list held at this moment, so listeners set or added
		// afterward are not given to this join by this class.
		join = new HoldoutEventJoin(this.mUnregFilePath, this.mRegFilePath,
				this.mUnregNoLeveeFilePath, this.mRegNoLeveeFilePath, this.mOutputFilePath,
				this.mOutputCrs, mComputeListeners);
		try
		{
			join.compute();
		}
		catch (IOException ex)
		{
			// An IOException is logged and sent to listeners as an error message, yet compute
			// still sets progress to 100 and returns true.
			Logger.getLogger(HoldoutEventJoinComputeObject.class.getName()).log(Level.SEVERE,
					"Error joining output holdout data", ex);
			addErrorMessage("Error joining output holdout data: " + ex.getMessage());
		}
		setComputeProgress(100);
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

	List<ComputeProgressListener> mComputeListeners = new ArrayList<>();

	@Override
	public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners)
	{
		// Copies the given list, so later changes to the caller's list do not reach this object; a
		// null argument throws NullPointerException.
		this.mComputeListeners = new ArrayList<>(computeProgressListeners);
	}

	public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners)
	{
		// Duplicates are not filtered, so a listener added twice receives every message twice.
		this.mComputeListeners.addAll(computeProgressListeners);
	}

	public void addComputeMessage(String message)
	{
		int cnt = mComputeListeners.size();
		if (cnt == 0)
		{
			System.out.println(message);
			return;
		}
		else
		{
			for (int i = 0; i < cnt; i++)
			{
				ComputeProgressListener listener = mComputeListeners.get(i);
				listener.addMessage(message);
			}
		}
	}

	public void addErrorMessage(String message)
	{
		int cnt = mComputeListeners.size();
		if (cnt == 0)
		{
			System.out.println(message);
			return;
		}
		else
		{
			for (int i = 0; i < cnt; i++)
			{
				ComputeProgressListener listener = mComputeListeners.get(i);
				listener.addErrorMessage(message);
			}
		}
	}

	public void setComputeProgress(int progress)
	{
		for (int i = 0; i < mComputeListeners.size(); i++)
		{
			ComputeProgressListener listener = mComputeListeners.get(i);
			listener.setModelPosition(progress);
		}
	}

	@Override
	public void cancelCompute()
	{
		if (this.join != null)
		{
			this.join.setCanceld(true);
		}
	}

	@Override
	public boolean isCanceled()
	{
		if (join != null)
		{
			return join.isCanceled();
		}
		else
		{
			return false;
		}
	}

	/**
	 * @return true
	 */
	@Override
	public boolean convergedMC()
	{
		return true;
	}
}
