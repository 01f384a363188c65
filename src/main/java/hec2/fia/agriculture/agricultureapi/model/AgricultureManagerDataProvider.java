/*
 * Looks up an agriculture manager's crops by numeric id. Each crop found is cached in a map, so
 * later lookups of that id skip the linear scan over the crop list.
 */
package hec2.fia.agriculture.agricultureapi.model;

import hec2.fia.computations.DataProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class  AgricultureManagerDataProvider implements DataProvider<Crop, Long> {
    AgricultureManager manager = null;
    
    public AgricultureManagerDataProvider(AgricultureManager mgr) {
        this.manager = mgr;
    }
    
    Map<Long, Crop> cropIdMap = new HashMap<>();
    @Override
    public Crop getData(Long id) {
        // An id of 0 never matches a crop. Ids that are not found are not cached, so each miss
        // scans the list again.
        if (id == 0) return null;
        Crop    c = cropIdMap.get(id);
        if (c != null) {
            return c;
        }
        //slow but for the cropIdMap
        List<Crop> crops = manager.getCrops();
        for (int i = 0; i < crops.size(); i++) {
            Crop crop = crops.get(i);
            if (crop.getId() == id) {
                cropIdMap.put(id, crop);
                c = crop;
                break;
            }
        }
        return c; 
    }
}
