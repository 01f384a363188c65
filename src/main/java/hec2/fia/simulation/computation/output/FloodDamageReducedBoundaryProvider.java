/*
 * Names a boundary and groups a stream of features into FloodDamageReducedOutputRecord values
 * keyed by string.
 */
package hec2.fia.simulation.computation.output;

import java.util.Map;

import org.geotools.data.simple.SimpleFeatureIterator;

public interface FloodDamageReducedBoundaryProvider {
    
    public String getName();
    public Map<String, FloodDamageReducedOutputRecord> aggregateRecords(SimpleFeatureIterator features);
}
