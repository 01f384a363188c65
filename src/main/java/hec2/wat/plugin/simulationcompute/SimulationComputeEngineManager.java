package hec2.wat.plugin.simulationcompute;

/**
 * An interface class for a manager of SimulationComputeEngines.. 
 *
 */
public interface SimulationComputeEngineManager 
{
	/**
	 * Add a compute engine to the manager.
	 */
	public void addComputeEngine(
			SimulationComputeEngine engine);
	
	/**
	 * Remove a compute engine from the manager.
	 */
	public void removeComputeEngine(
			SimulationComputeEngine engine);
	
	/**
	 * @return the compute engines that are stored in this manager. Ordering may vary.
	 */
	public SimulationComputeEngine[] getComputeEngines();
	
	/**
	 * Are there compute engines in this manager
	 */
	public boolean hasComputeEngines();
	
	/**
	 * If an engine is found with engineName then return it
	 */
	public SimulationComputeEngine getComputeEngine(
			String engineName);
}
