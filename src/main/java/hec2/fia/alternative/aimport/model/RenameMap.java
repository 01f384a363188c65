/*
 * Table of renames, kept per manager type, from an old manager name to a new one; a name with no
 * entry passes through unchanged. The string constants serve as the manager-type keys. The table
 * is static, so every RenameMap instance reads and writes the same mappings.
 */
package hec2.fia.alternative.aimport.model;

import java.util.HashMap;
import java.util.Map;

public class RenameMap {


    public static final String ALTERNATIVE = "Alternative";
    public static final String TIME_WINDOW= "Time Window";
    public static final String ARRIVAL_TIME_MAP = "Arrival Time Map";
    public static final String INUNDATION_MAP = "Inundation Map";
    public static final String TS_DATASET = "TS_DATA_SET";
    public static final String ELEVATION_MAP = "ELEVATION_MAP";
    public static final String CROSS_SECTION = "CROSS_SECTION";

    /**
     * Static, so clear() on any instance wipes the mappings seen by every other instance.
     */
    private static Map<String, Map<String, String>> MAPPING = new HashMap<String, Map<String, String>>();
    private static RenameMap MAP = null;

    /**
     * For example, after putName("Alternative", "A", "B"), getName("Alternative", "A") returns
     * "B", while getName("Alternative", "C") and getName("Other", "A") both return their input
     * unchanged.
     */
    public String getName(String managerType, String managerName) {
        Map<String, String> managerMap = MAPPING.get(managerType);
        if (managerMap == null) {
            return managerName;
        }
        String result = managerMap.get(managerName);
        return result != null ? result : managerName;
    }

    public void putName(String managerType, String managerName, String newManagerName) {

        Map<String, String> managerMap = MAPPING.get(managerType);

        if (managerMap == null) {
            managerMap = new HashMap<String, String>();
            MAPPING.put(managerType, managerMap);
        }

        // Calling putName again for the same type and old name overwrites the earlier new name.
        managerMap.put(managerName, newManagerName);
    }

    public void clear() {
        MAPPING.clear();
    }

    /**
     * Empties the inner map for that type but leaves it registered; an unknown type is ignored.
     */
    public void clear(String managerType) {
        Map map = MAPPING.get(managerType);
        if (map != null) {
            map.clear();
        }
    }
}
