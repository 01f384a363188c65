package hec2.fia.simulationimport.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds renames applied to manager names during import, keyed first by manager type, then by the
 * name in the import file.
 */
public class RenameMap {
	
	public static final String SIMULATION = "Simulation";

	public static final String ALTERNATIVE = "Alternative";
	
	public static final String TIME_WINDOW = "Time Window";

	public static final String ARRIVAL_TIME_MAP = "Arrival Time Map";
	
	public static final String INUNDATION_MAP = "Inundation Map";
	
	public static final String TS_DATASET = "TS_DATA_SET";
	
	public static final String ELEVATION_MAP = "ELEVATION_MAP";
	
	public static final String CROSS_SECTION = "CROSS_SECTION";
	
	/**
	 * Static, so every instance shares one set of renames; clearing through any instance clears
	 * them for all.
	 */
	private static Map<String, Map<String, String>> MAPPING = new HashMap<String, Map<String, String>>();
	
	private static RenameMap MAP = null;

	/**
	 * Get a map manager name based on the given type and name
	 * @param managerType the type of manager. e.g. "Inundation Map"
	 * @param managerName the name of the manager
	 * @return the name of the manager changed by the manager name map if the type of manager exist.
	 * If there is no given managerType found in the map. the given managerName will be returned.
	 */
	public String getName(String managerType, String managerName){
		Map<String, String> managerMap = MAPPING.get(managerType);
		if (managerMap == null){
			return managerName;
		}
		String result = managerMap.get(managerName);
		// Unmapped names pass through unchanged, so lookups never return null for a non-null name.
		return (result != null)? result: managerName;
	}
	
	/**
	 * Put the new manager name to the map of the given manager type.
	 * @param managerType the type of manager. e.g. "Inundation Map". 
	 * @param managerName the name of the manager as it is in the import file.
	 * @param newManagerName the new name of the manager to be used in import.
	 */
	public void putName(String managerType, String managerName, String newManagerName){
		Map<String, String> managerMap = MAPPING.get(managerType);
		if (managerMap == null){
			managerMap = new HashMap<String, String>();
			MAPPING.put(managerType, managerMap);
		}
		// A repeated name for the same type replaces the earlier rename.
		managerMap.put(managerName, newManagerName);
	}
	
	/** 
	 * Clears all the managers name maps. 
	 */
	public void clear(){
		MAPPING.clear();
	}
	
	/**
	 * Clear the managers name map of a particular manager type.
	 * @param managerType the type of manager to clear.
	 */
	public void clear(String managerType){
		// Empties the inner map but keeps its entry, so later putName calls for this type reuse
		// it.
		Map map = MAPPING.get(managerType);
		if (map != null){
			map.clear();
		}
	}
}
