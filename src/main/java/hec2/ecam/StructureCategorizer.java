package hec2.ecam;

import hec2.ecam.queries.InvertableMap;
import hec2.fia.io.HazusInventoryGenerator;

import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps occupancy type names to damage categories.
 */
public class StructureCategorizer {

    protected Map<String, Set<String>> _catToColMap;
    protected Map<String, String> _colToCatMap;

    public StructureCategorizer() {
        this(new HazusInventoryGenerator().getOccupancyTypeToDamageCatMap());
    }

    public StructureCategorizer(Map<String, String> colToCatMap) {
        _colToCatMap = colToCatMap;
        // This holds the reverse view, each category mapped to the set of columns that belong to
        // it.
        _catToColMap = new InvertableMap<>(colToCatMap).invert();
    }

    public Set<String> getColumnsForCategory(String catName) {
        return _catToColMap.get(catName);
    }

    /**
     * Takes a string identifying an occupancy type or whatever we're trying to
     * categorize and return one of the constant global categories.
     */
    public String getCategory(String name) {
        String retval = null;
        // Null or empty names are returned as null without a warning.
        if (name != null && !name.isEmpty()) {
            Set<String> cats = _catToColMap.keySet();
            // The first match wins. The order depends on the key set's iteration order, so a name
            // that matches prefixes in two categories may resolve either way.
            for (String category : cats) {
                Set<String> cols = _catToColMap.get(category);
                for (String column : cols) {
                    // RES3x is a strange case where the i portion of the
                    // code appears at the end of the string and not immeidately
                    // afterwards.
                    if (column.toUpperCase().startsWith("RES3")
                            && column.endsWith("I")) {

                        // A trailing "I" is dropped from RES3 columns so that, for example, the
                        // column "RES3AI" matches names that start with "RES3A".
                        column = column.substring(0, column.length() - 1);
                    }
                    if (name.startsWith(column)) {
                        retval = category;
                        return retval;
                    }
                }
            }
            // This is reached only when no column prefix matched, and the method then returns
            // null.
            Logger.getLogger(StructureCategorizer.class.getName()).log(Level.WARNING, "Could not categorize:\"" + name + "\"");
        }
        return retval;
    }

    /**
     * Returns the list of standard categories defined for the
     * StructureCategorizer.
     *
     */
    public Set<String> getCategories() {
        return _catToColMap.keySet();
    }
}
