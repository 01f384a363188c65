package hec2.wat.model.progress;

import hec2.plugin.model.ComputeOptions;

/**
 * API used by Plugins to receive compute progress events.
 */
public class AbstractComputeProgressPluginListener
	implements ComputeProgressPluginListener
{

	/**
	 * Every callback is an empty no-op, so a plugin can subclass this and override only the
	 * completion events it needs.
	 */
	public AbstractComputeProgressPluginListener() {
	}


	/**
	 * Called by the Program adapter when the model is finished computing this realization, lifecycle, event execution.
	 * @param realization
	 * @param lifecycle
	 * @param eventNum
	 * @param modelProgram
	 * @param options The excution options used for this Simulation.
	 */
	public void modelComputeComplete( int realization, int lifecycle, int eventNum, String modelProgram, ComputeOptions options ) {
	}

	/******
	 * This method is called when Event Execution Phase is complete.
	 * @param eventNum
	 * @param successful
	 */
	public void eventComputeComplete( int eventNum, boolean successful, ComputeOptions options ) {
	}
	/******
	 * This method is called when Lifecycle Execution Phase is complete.
	 * @param lifecycleNum
	 * @param successful
	 * @param options The execution options used for this Simulation.
	 */
	public void lifecycleComputeComplete( int lifecycleNum, boolean successful, ComputeOptions options ) {
	}
	/******
	 * This method is called when Realization Execution Phase is complete.
	 * @param realizationNum
	 * @param successful
	 * @param options The execution options used for this Simulation.
	 */
	public void realizationComputeComplete( int realizationNum, boolean successful, ComputeOptions options ) {
	}
	/******
	 * This method is called when Compute Execution Phase is complete.
	 * @param successful
	 * @param options The execution options used for this Simulation.
	 */
	public void computeComplete( boolean successful, ComputeOptions options ) {
	}

}
