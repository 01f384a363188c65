package hec2.fia.simulation.reports.boundary;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>BoundaryProvider interface providing a method for names of boundaries and a method
 * for aggregating computed output data into those boundaries as a Map.</p><p>
 * Note that the name and Map used by an instance in the implementations of the 
 * boundary provider interface must be common to all calls to the aggregateRecords method
 * within a single session.</p>
 */
public interface BoundaryProvider {

	/**
	 * <p>Returns the name of the boundary provider. Should not return <code>null</code>, and should
	 * always return the same value.</p>
	 * @return String representing the name of the boundary provider
	 */
	public String getName();
	
	/**
	 * <p>Performs aggregation of output records into a Map of output records aggregated into
	 * smaller boundaries, each named as a key in the map.</p><p>
	 * Note that the Map referenced returned must be in the same order and 
	 * be divided into the same boundaries for each and every call within a session to the
	 * aggregateRecords method.</p>
	 * @param simulationRecords Iterator of SimulationOutputRecord to be aggregated into boundaries
	 * @param agricultureRecords Iterator of AgricultureComputeOutputRecord to be aggregated into boundaries
	 * (at least one iterator should be non-null)
	 * @return Map containing the aggregated output records. The string key represents the name of the 
	 * boundary into which the records were aggregated. May not return <code>null</code>,
	 * may return empty map.
	 */
	public Map<String, OutputRecord> aggregateRecords(Iterator<SimulationOutputRecord> simulationRecords, Iterator<AgricultureComputeOutputRecord> agricultureRecords);
}
