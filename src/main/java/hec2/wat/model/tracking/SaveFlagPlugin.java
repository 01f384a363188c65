package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.io.File;
import java.util.List;

/**
 * Contract through which save-flag variables are listed and computed for a model alternative, and
 * output files are judged deletable.
 */
public interface SaveFlagPlugin {
	List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modAlt);

	boolean computeSaveFlagVariables(List<SaveFlagVariable> sfvList,
			ModelAlternative modAlt);
	
	/**
	 * Given a file, determine whether it is deletable.
	 * @param cur file to check.
	 * @return true if deletable.
	 */
	boolean isDeletable(File cur);
}
