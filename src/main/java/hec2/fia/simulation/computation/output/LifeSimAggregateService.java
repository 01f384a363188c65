package hec2.fia.simulation.computation.output;

import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;

/**
 * Forwards each LifeSim record to the parent simulation output service.
 */
public class LifeSimAggregateService implements LifeSimOutputService {
    /**
     * All records are handed to this parent. Every lifecycle call is ignored, so the parent's own
     * setup and teardown govern output.
     */
    SimulationOutputService mParent;

    public LifeSimAggregateService(SimulationOutputService parent) {
        mParent = parent;
    }

    @Override
    public void setOutputDirectory(File outputDir) {
        // nothing to do here.
    }

    @Override
    public void setupSimulation(OutputSimulationInfo simulationInfo) {
        // nothing to do here
    }

    @Override
    public void setupCompute() {
        // nothing to do here
    }

    @Override
    public void writeRecord(LifeSimModelResults record) {
        mParent.writeRecord(record);
    }

    @Override
    public void tearDownCompute() {
        // nothing to do here
    }

    @Override
    public void tearDownSimulation() {
        // nothing to do here
    }
}
