package hec2.wat.plugin.simulationcompute;

/**
 * Interface class for a settingsform that adds to the SimulationComputeEngineOptionsDialog. saveForm must return
 * whether the save succeeded.
 *
 */
public interface ComputeEngineSettingsTab
{
	/**
	 * Loads the engine's current settings into the form.
	 */
	public void fillForm(SimulationComputeEngine watPlugin);
	
	/**
	 * Returns false when the save did not succeed.
	 */
	public boolean saveForm();
}
