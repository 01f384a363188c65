/*
 * Holds extra settings for one ResSim run: a seeded-compute flag with its two seeds and iteration
 * number, the dynamic linkages, and the WAT compute options, which only code in this package can
 * set.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec2.plugin.DynamicLinkage;
import hec2.wat.model.ComputeOptions;

import java.util.List;

public class ResSimAdditionalComputeOptions
{
	private ComputeOptions _watComputeOptions; // WAT compute options
	/**
	 * Defaults to false until a caller sets it. The seed and iteration fields keep their Java
	 * defaults of zero, and dynLinkages stays null until assigned.
	 */
	public boolean isSeededCompute = false;
	public double simulationEventRandomSeed;
	public double simulationRealizationRandomSeed;
	public int seededIterationNumber;
	public List<DynamicLinkage> dynLinkages;

	public ComputeOptions getWatComputeOptions()
	{
		return _watComputeOptions;
	}

	protected void setWatComputeOptions(ComputeOptions computeOptions)
	{
		_watComputeOptions = computeOptions;
	}
} // end class ResSimAdditionalComputeOptions
