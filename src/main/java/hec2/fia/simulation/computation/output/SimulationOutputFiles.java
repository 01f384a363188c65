package hec2.fia.simulation.computation.output;

/**
 * File names and location of Simulation results.
 *
 *
 */
public enum SimulationOutputFiles {

    /**
     * Each constant holds a bare file name; readers join it to an output directory path
     * themselves.
     */
    HYDRAULIC_INPUT("hinput.shp"), ECON_RESULTS("EconResults.shp"),
    LIFE_SIM_RESULTS("LifeLossResults.shp"),
    RECONSTRUCTION("Reconstruction.dbf");

    private String mFileName = null;

    /**
     * Creates an object
     * @param fileName
     */
    private SimulationOutputFiles(String fileName) {
        mFileName = fileName;
    }

    /**
     * Returns the file name.
     *
     * @return
     */
    public String getFileName() {
        return mFileName;
    }
}
