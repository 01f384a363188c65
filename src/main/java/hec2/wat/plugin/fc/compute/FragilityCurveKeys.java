/*
 * Builds the string keys that name each random stream and each cached curve for the fragility
 * curve compute. The keys combine the structure name with a fixed prefix or suffix, and add the
 * failure mode name where the sample is per failure mode.
 */
package hec2.wat.plugin.fc.compute;

import hec2.wat.plugin.fc.FragilityCurveFailureMode;
import hec2.wat.plugin.fc.FragilityCurveStructure;
import hec2.wat.plugin.fc.FragilityCurveStructureUtil;

public final class FragilityCurveKeys {
	
	
	public static final String FC_PREFIX_KEY = "FC_LOC_";
	private static final String FAILURE_MODE = "FC_Fail_Mode_";
	private static final String FC_DURATION = "FC_Duration_";
	
	//can't instantiate this class
	private FragilityCurveKeys() {
		
	}

	public static String getKeyForFragilityCurveSampling(
			FragilityCurveFailureMode fLoc) {
		// Differs from the elevation key by its suffix, so curve and elevation draws for the same
		// failure mode get separate keys.
		return FragilityCurveStructureUtil.getStructureFromPfm(fLoc).getName()+"|"+fLoc.getFLocName()+":curve-sampling";
	}

	public static String getKeyForElevationSampling(FragilityCurveFailureMode fLoc) {
		return FC_PREFIX_KEY + FragilityCurveStructureUtil.getStructureFromPfm(fLoc).getName() + "|" + fLoc.getFLocName();
	}
	
	public static String getKeyForPotentialFailureModeSampling(FragilityCurveStructure structure) {
		return FAILURE_MODE+structure.getName();
	}

	/**
	 * Uses only the structure name, so every failure mode of one structure shares a duration key.
	 */
	public static String getKeyForDurationSampling(FragilityCurveFailureMode fLoc) {
		return FC_DURATION + FragilityCurveStructureUtil.getStructureFromPfm(fLoc).getName();
	}

}
