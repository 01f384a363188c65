/*
 * A DataLocation subtype that adds no state or behaviour; its two constructors only delegate to
 * the base class.
 */
package hec2.fia.plugins.wat.dataLocation;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;

public class HoldoutDataLocation extends DataLocation {
    
    public HoldoutDataLocation() {
    }

    public HoldoutDataLocation(ModelAlternative modelAlt, String name, String parameter) {
        super(modelAlt, name, parameter);
    }

}
