package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * 
 * Plugins that implement this interface provide "Done Flag" variables for tracking.
 *
 */
public interface DoneFlagPlugin {
	
	/**
	 * This method should return a list of the Done Flag Variables available for tracking. 
	 * @param mAlt the model alternative whose done flags are requested
	 * @return List of available done flags
	 */
	List<FlagVariable> getAvailDoneFlagVariables(ModelAlternative mAlt);
	
	/**
	 * This method should modify the variables in the list to obtain their current values from the given ModelAlternative.
	 * @param flagVars the flag variables to update with values from the given ModelAlternative
	 * @param mAlt the model alternative from which to obtain variable values, if possible.
	 * @return true if the variables were successfully updated.
	 */
	boolean computeDoneFlagVariables(List<FlagVariable> flagVars, ModelAlternative mAlt);
}
