/*
 * Writes each LifeSim result record to a dbf file in the output directory through a
 * LifeSimResultsManager. setupCompute deletes earlier files that share the output base name and
 * creates the writer, writeRecord passes each record on, and tearDownCompute closes the writer.
 * writeRecord and tearDownCompute do nothing while no writer exists.
 */
package hec2.fia.model.lifesim.output.spi;

import com.rma.io.FileManagerImpl;

import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class LifeSimResultsWriterService implements LifeSimOutputService {

  File outputDirectory = null;

	LifeSimResultsManager writer;

  @Override
  public void setOutputDirectory(File directory) {
    this.outputDirectory = directory;
  }

  @Override
  public void setupSimulation(OutputSimulationInfo info) {
  }

  @Override
  public void setupCompute() {
		try {
			String fileName = "xxx-sjn-test.dbf";
      String baseFile = RMAIO.getPathNoExtension(fileName);
      // remove output files left over from a previous compute
      File[] dbfFiles = outputDirectory.listFiles(new FilenameFilter() {
				@Override
        public boolean accept(File dir, String name) {
          // A file is removed when its lowercased name starts with the output name minus its
          // extension, so every file sharing that base is cleared.
          return name.toLowerCase().startsWith(baseFile);
        }
      });
      // listFiles returns null when the directory does not exist or cannot be read, and the null
      // check then skips deletion.
      for (int i = 0; dbfFiles != null && i < dbfFiles.length; i++) {
        dbfFiles[i].delete();
      }

			// The canonical path can throw IOException, which is logged, and the writer is then
			// not replaced.
			String outputFile = outputDirectory.getCanonicalPath() + File.separator + fileName;
		writer = new LifeSimResultsManager();
		writer.setFile(FileManagerImpl.getFileManager().getFile(outputFile));

		} catch (IOException ex) {
    Logger.getLogger(LifeSimResultsWriterService.class.getName()).
      log(Level.SEVERE, null, ex);
  }
  }

  @Override
  public void writeRecord(LifeSimModelResults results) {
		if (writer != null) {
			writer.addStructureDamage(results);
		}
  }

  @Override
  public void tearDownCompute() {
		if (writer != null) {
		writer.close();
		}
  }

  @Override
  public void tearDownSimulation() {
  }

}
