package hec2.fia.output;

import java.io.File;

/**
 *
 * Receives output records through the simulation and compute lifecycle.
 */
public interface OutputService<T> {

    public void setOutputDirectory(File outDirectory);

    public void setupSimulation(OutputSimulationInfo info);

    public void setupCompute();

    /**
     * Called once per record between setupCompute and tearDownCompute.
     */
    public void writeRecord(T record);

    public void tearDownCompute();

    public void tearDownSimulation();

}
