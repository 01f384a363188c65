/*
 * Supplies LifeSim with flood depth for each structure by forwarding the structure id to the
 * simulation output service.
 */
package hec2.fia.simulation.computation;

import hec2.fia.simulation.computation.output.SimulationOutputService;

public class LifeSimDepthProvider implements LifeSimComputation.DepthProvider {

    private final SimulationOutputService mSimulationOutputService;

    public LifeSimDepthProvider(SimulationOutputService sos) {
        mSimulationOutputService = sos;
}

    @Override
    public double getDepth(long structureId) {
        return mSimulationOutputService.getDepth(structureId);
}

}
