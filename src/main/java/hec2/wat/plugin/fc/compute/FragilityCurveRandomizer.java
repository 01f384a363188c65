package hec2.wat.plugin.fc.compute;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.fc.FragilityCurveFailureMode;
import hec2.wat.plugin.fc.FragilityCurveStructure;

/**
 * Draws reproducible uniform numbers per key from the realization or event random of the compute
 * options.
 */
public class FragilityCurveRandomizer {

	private Randomizer _randomizer;
	private boolean _isFRMCompute;
	
	public FragilityCurveRandomizer(boolean isFRMCompute) {
		initialize(isFRMCompute);
	}

	private void initialize(boolean isFRMCompute) {
		_isFRMCompute = isFRMCompute;
		_randomizer = new Randomizer(isFRMCompute);
	}
	
	/**
	 * The generator is rebuilt only when the FRM flag changes; rebuilding drops every stored key.
	 */
	private void refresh(boolean isFRMCompute) {
		if (_isFRMCompute != isFRMCompute)
			initialize(isFRMCompute);
	}
	
	/**
	 *sampleCurveRandom - use the random number generator to randomize the fragility curves
	 *   Each fragility curve has its own key, so the randomizer does not need to be reset
	 */
	public double sampleCurveRandom(FragilityCurveFailureMode fLoc, ComputeOptions co)
	{
		// key on the levee and fragility curve id
		return sample(FragilityCurveKeys.getKeyForFragilityCurveSampling(fLoc), co.getRealizationRandom(), co.isFrmCompute());
	}
	
	/**
	 * sampleElevationCurveRandomByEvent - generates the random seed and sample the level pool on the elevation curve
	 */
	public double sampleElevationCurveRandomByEvent(FragilityCurveFailureMode fLoc, ComputeOptions co)
	{
		return sample(FragilityCurveKeys.getKeyForElevationSampling(fLoc), co.getEventRandom(), co.isFrmCompute());
	}
	
	/**
	 * sampleElevationCurveRandomByRealization - generates the random seed and sample the level pool on the elevation curve
	 */
	public double sampleElevationCurveRandomByRealization(FragilityCurveFailureMode fLoc,ComputeOptions co)
	{
		return sample(FragilityCurveKeys.getKeyForElevationSampling(fLoc), co.getRealizationRandom(), co.isFrmCompute());
	}
	
	public double samplePotentialFailureModeRandom( FragilityCurveStructure structure, ComputeOptions co )
	{
		return sample(FragilityCurveKeys.getKeyForPotentialFailureModeSampling(structure), co.getEventRandom(), co.isFrmCompute());
	}
	
	
	private double sample(String key, double seed, boolean isFrmCompute) 
	{
		refresh(isFrmCompute);
		// The key is reseeded on every call, so equal key and seed always give the same first
		// draw.
		_randomizer.put(key, seed );
		return _randomizer.get( key ).nextDouble( );
	}
	
	/**
	 * sampleDurationRandomByEvent - sample the duration for the event
	 */
	public double sampleDurationRandomByEvent(FragilityCurveFailureMode fLoc, ComputeOptions co)
	{
		return sample(FragilityCurveKeys.getKeyForDurationSampling(fLoc), co.getEventRandom(), co.isFrmCompute());
	}

	/**
	 * sampleDurationRandomByRealization - generates the random seed and sample the duration
	 *   for the realization
	 */
	public double sampleDurationRandomByRealization(FragilityCurveFailureMode fLoc, ComputeOptions co)
	{
		return sample(FragilityCurveKeys.getKeyForDurationSampling(fLoc), co.getRealizationRandom(), co.isFrmCompute());
	}
	
}
