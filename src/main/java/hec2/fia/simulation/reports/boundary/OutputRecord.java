package hec2.fia.simulation.reports.boundary;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.simulation.computation.output.CriticalInfrastructureOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

/**
 * the aggregated simulation & agriculture output record for the given boundary
 * obtained via a BoundaryProvider.
 */
public interface OutputRecord
{
    /**
     * The bucket key, such as a polygon name, a provider string or "Unassigned".
     */
    String getName();
    SimulationOutputRecord getSimulationOutputRecord();
    AgricultureComputeOutputRecord getAgricultureOutputRecord();

    CriticalInfrastructureOutputRecord getCriticalInfrastructureOutputRecord();

}
