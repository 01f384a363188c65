/*
 * Writes structure damage records to a dBase file through FastStructureDamageWriter over a
 * simulation's life. setOutputDirectory must be called first; setupSimulation opens the writer,
 * writeRecord appends one record per call, and tearDownSimulation closes the file. The per-compute
 * hooks do nothing. If opening fails, the writer stays null, so every later record is skipped and
 * only the open error is logged.
 */
package hec2.fia.model.structDamComp.output.spi;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputSimulationInfo;
import hec2.fia.simulation.computation.FastStructureDamageWriter;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes each structure damage record of a simulation (damages, water surface, depth, ground
 * elevation, foundation height) to structureCompute.dbf in the simulation's output directory, the
 * file the inundation report and the WAT damage accumulators read.
 */
public class StructureDamageOutputService implements StructureComputeOutputService {

	public static final String FILE_NAME = "structureCompute.dbf";

	File outputDir;
	FastStructureDamageWriter mWriter;

	@Override
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

	@Override
	public void setupSimulation(OutputSimulationInfo info) {
		// Removes any structureCompute.mdx already in the directory before the dbf is rewritten;
		// the result of delete is ignored, so a missing file is fine.
		new File(outputDir, "structureCompute.mdx").delete();
		mWriter = new FastStructureDamageWriter();
		mWriter.setFile(new File(outputDir, FILE_NAME));
		try {
			mWriter.openFile();
		} catch (IOException e) {
			Logger.getLogger(StructureDamageOutputService.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			mWriter = null;
		}
	}

	@Override
	public void setupCompute() {
	}

	@Override
	public void writeRecord(StructDamage record) {
		if (mWriter == null) {
			return;
		}
		try {
			mWriter.writeStructureDamage(record);
		} catch (IOException e) {
			Logger.getLogger(StructureDamageOutputService.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	@Override
	public void tearDownCompute() {
	}

	@Override
	public void tearDownSimulation() {
		if (mWriter == null) {
			return;
		}
		try {
			mWriter.closeFile();
		} catch (IOException e) {
			Logger.getLogger(StructureDamageOutputService.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		// Cleared so that a repeated teardown or a stray writeRecord does nothing until
		// setupSimulation opens a new writer.
		mWriter = null;
	}
}
