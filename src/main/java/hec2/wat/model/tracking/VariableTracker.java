package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

/**
 * Called per realization and model to record and clear tracked variables. saveRealizations tells
 * whether every realization is kept.
 */
public interface VariableTracker {

	/**
	 * Given a realization number and a model number, track all the variables we're interested in.
	 * The model number is passed as a convenience to the implementation.
	 * @param realization runIdx.
	 * @param modelNum the model number
	 * @param poi may be null.
	 * @param mAlt the model alternative.
	 */
	void track(int realization, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt);
	
	/**
	 * Called to clear any variable persistence.
	 * 
	 * @param realization the realization number
	 * @param modelNum the model number
	 * @param poi the program order item
	 * @param mAlt the model alternative
	 */
	void clear(int realization, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt);

	/**
	 * @return true if all realizations should be saved.
	 */
	boolean saveRealizations();
}
