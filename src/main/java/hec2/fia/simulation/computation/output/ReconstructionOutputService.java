/*
 * Opens a reconstruction DBF writer in the output directory at compute setup and closes it at
 * compute teardown, while records passed to writeRecord are ignored. setOutputDirectory must be
 * called before setupCompute, since the file path is built from mOutputDirectory. IOExceptions
 * from opening or closing are logged, not thrown.
 */
package hec2.fia.simulation.computation.output;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputSimulationInfo;
import hec2.fia.simulation.computation.ReconstructionDbfWriter;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReconstructionOutputService implements StructureComputeOutputService {
    File mOutputDirectory = null;    
    ReconstructionDbfWriter mWriter = null;
    
    @Override
    public void setOutputDirectory (File outputDir) {
        mOutputDirectory = outputDir;
    }

    @Override
    public void setupSimulation(OutputSimulationInfo simulationInfo) {
        // nothing to do, writer is setup based on setupCompute() method.
    }

    @Override
    public void setupCompute() {
        // Each setupCompute creates a new writer, replacing any earlier reference.
        mWriter = new ReconstructionDbfWriter();
        try {
            mWriter.open(new File(mOutputDirectory.getAbsolutePath() + File.separator + SimulationOutputFiles.RECONSTRUCTION.getFileName()));
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);            
        }
    }

    @Override
    public void writeRecord(StructDamage record) {
        // records are not written through this service
    }

    @Override
    public void tearDownCompute() {
        try {
            // Expects setupCompute to have run first; otherwise mWriter is still null.
            mWriter.close();
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);            
        }
    }

    @Override
    public void tearDownSimulation() {
        // nothing to do, writer is torn down based on tearDownCompute() method.
    }    
}
