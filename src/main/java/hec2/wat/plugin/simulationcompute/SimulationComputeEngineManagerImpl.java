package hec2.wat.plugin.simulationcompute;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimulationComputeEngineManagerImpl implements SimulationComputeEngineManager 
{
	private Map<String, SimulationComputeEngine> _engines;

	public SimulationComputeEngineManagerImpl()
	{
		_engines = new LinkedHashMap<String, SimulationComputeEngine>();
	}


	/**
		 * Adds the engine keyed by its title, replacing any engine with the same title.
		 */
	@Override
	public void addComputeEngine(
			SimulationComputeEngine engine) 
	{
		// Engines are keyed by title, so an engine with the same title replaces the earlier one
		// while keeping its original position in insertion order.
		_engines.put(engine.getTitle(), engine);		
	}


	/**
		 * Remove a compute engine from the manager.
		 */
	@Override
	public void removeComputeEngine(
			SimulationComputeEngine engine) 
	{
		if (engine != null)
		{
			_engines.remove(engine.getTitle());
		}
		
	}


	/**
		 * @return the compute engines that are stored in this manager. Ordering may vary.
		 */
	@Override
	public SimulationComputeEngine[] getComputeEngines() 
	{
		// Returns a new array, so changing it does not change the manager.
		SimulationComputeEngine engines[] = _engines.values().toArray(
				new SimulationComputeEngine[_engines.size()]);
		return engines;
		
	}


	/**
		 * Are there compute engines in this manager
		 */
	@Override
	public boolean hasComputeEngines() 
	{
		return !_engines.isEmpty();		
	}


	/**
		 * If an engine is found with engineName then return it
		 */
	@Override
	public SimulationComputeEngine getComputeEngine(
			String engineName) 
	{
		return _engines.get(engineName);
	}

}
