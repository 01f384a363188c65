/*
 * Hands out one BoundaryMapObject per BoundaryManager, creating it on first lookup and returning
 * the cached instance afterwards; any other object yields null.
 */
package hec2.boundaries.map;

import hec.map.MapObjectInterface;
import hec.map.MapObjectLookupFactory;

import hec2.boundaries.model.BoundaryManager;

import java.util.HashMap;
import java.util.Map;

public class BoundaryManagerMapObjectLookup implements MapObjectLookupFactory.Lookup {
    
    /**
     * Keyed by the manager instance itself; entries are never removed, so each wrapper lives as
     * long as this lookup.
     */
    Map<Object,BoundaryMapObject> mMap = new HashMap<Object,BoundaryMapObject>();
    @Override
    public MapObjectInterface lookupMapObject(Object object) {
        if(object instanceof BoundaryManager) {
            BoundaryMapObject bmo = mMap.get(object);
            if(bmo != null)
                return bmo;
            bmo = new BoundaryMapObject((BoundaryManager)object);
            mMap.put(object, bmo);
            return bmo;
        }
        return null;
    }

    
}
