/*
 * Supplies LifeSim with car damage for each structure by forwarding the structure id to the
 * simulation output service.
 */
package hec2.fia.simulation.computation;

import hec2.fia.simulation.computation.output.SimulationOutputService;

public class LifeSimCarDamageProvider implements LifeSimComputation.CarDamageProvider {

    private final SimulationOutputService mSimulationOutputService;

    public LifeSimCarDamageProvider(SimulationOutputService sos) {
        mSimulationOutputService = sos;
}

    @Override
    public double getCarDamage(long structureId) {
        return mSimulationOutputService.getCarDamage(structureId);
}

}
