/*
 * Builds a two-level map from an alternative's holdout area values: the outer key is the holdout
 * area name, the inner key the reservoir name, and the value the holdout percent. The constructor
 * only captures the list, getHoldoutDistribution fills the shared map on each call, and clearMap
 * empties it.
 */
package hec2.fia.simulation.model;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.HoldoutAreaValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlternativeHoldoutDistributionTable implements  HoldoutDistributionTable {
    private Map<String, Map<String, Double>> _distributionMap;
    List<HoldoutAreaValue> _areaValues;

    public AlternativeHoldoutDistributionTable(Alternative alternative){
        // With a null alternative both fields stay null, so getHoldoutDistribution returns null.
        if(alternative ==null) return;
        _distributionMap = new HashMap<>();
        _areaValues = alternative.getHoldoutAreaValues();
    }

    @Override
    public Map<String, Map<String, Double>> getHoldoutDistribution() {
        if(_areaValues == null) return null;
        Map<String, Double> innerMap = new HashMap<>();

        for(HoldoutAreaValue area : _areaValues){
            // Entries go into the map kept from earlier calls, so a repeated area and reservoir
            // pair keeps the last percent seen.
            innerMap = _distributionMap.get(area.getHoldoutAreaName());
                if(innerMap == null){
                    innerMap = new HashMap<>();
                    _distributionMap.put(area.getHoldoutAreaName(), innerMap);
                }
            innerMap.put(area.getReservoirName(), area.getHoldoutPercent());
    }
        return _distributionMap;
    }

    public void clearMap() {
        _distributionMap.clear();
    }
}
