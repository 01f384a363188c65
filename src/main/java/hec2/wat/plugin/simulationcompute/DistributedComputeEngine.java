package hec2.wat.plugin.simulationcompute;

import hec2.wat.model.FrmSimulation;

/**
 * Adds access to per-simulation log files for engines that compute away from the main process.
 */
public interface DistributedComputeEngine extends SimulationComputeEngine
{
	/**
	 * At the end of the compute process, WAT simulation must add log file to message.
	 */
	public abstract String getLogFile(
			FrmSimulation sim);

}
