/*
 * Holds four LifeSim totals, day and night each split into over and under 65, and writes them to a
 * dbf file when a compute ends. setupCompute resets the totals, deletes earlier files sharing the
 * output base name and creates the writer. sumResults adds one record's figures for a time of day
 * and age group into a total, using sumValues for each field. tearDownCompute adds the four totals
 * to the writer in a fixed order and then closes its storage.
 */
package hec2.fia.model.lifesim.output.spi;

import com.rma.io.FileManagerImpl;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class LifeSimTotalResultsWriterService implements LifeSimOutputService {

  File outputDirectory = null;

  LifeSimTotalResultsManager writer;

	/**
	 * All four totals are created fresh in setupCompute, so each compute starts from new totals.
	 */
	LifeSimTotalResults TOTAL_DAY_RESULTS_O65;
	LifeSimTotalResults TOTAL_DAY_RESULTS_U65;

	LifeSimTotalResults TOTAL_NIGHT_RESULTS_O65;
	LifeSimTotalResults TOTAL_NIGHT_RESULTS_U65;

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
			TOTAL_DAY_RESULTS_O65 = new LifeSimTotalResults();
			TOTAL_DAY_RESULTS_U65 = new LifeSimTotalResults();
			TOTAL_NIGHT_RESULTS_O65 = new LifeSimTotalResults();
			TOTAL_NIGHT_RESULTS_U65 = new LifeSimTotalResults();

		String fileName = "xxx-sjn-total.dbf";
     String baseFile = RMAIO.getPathNoExtension(fileName);
     // remove output files left over from a previous compute
     File[] dbfFiles = outputDirectory.listFiles(new FilenameFilter() {

        @Override
        public boolean accept(File dir, String name) {
           // The lowercased name is matched against the output name without its extension, so
           // every file sharing that base is deleted.
           return name.toLowerCase().startsWith(baseFile);

       }
		  });
			// listFiles returns null for a missing or unreadable directory, in which case nothing
			// is deleted.
			for (int i = 0; dbfFiles != null && i < dbfFiles.length; i++) {
   		      dbfFiles[i].delete();
     	}

			String outputFile = outputDirectory.getCanonicalPath() + File.separator + fileName;
			writer = new LifeSimTotalResultsManager();
		writer.setFile(FileManagerImpl.getFileManager().getFile(outputFile));

		} catch (IOException ex) {
    Logger.getLogger(LifeSimResultsWriterService.class.getName()).
      log(Level.SEVERE, null, ex);
  }
  }

  @Override
  public void writeRecord(LifeSimModelResults results) {
  }

	private void sumResults(LifeSimTotalResults totalResults, LifeSimModelResults results, TimeOfDay tod, int overUnder65) {
			double value = sumValues(totalResults.getPopulationAtRisk(), results.getPopulationOver65(TimeOfDay.TWO_PM));
			totalResults.setPopulationAtRisk(value);

			// Each warning, flooding and mobilization figure is read for the given tod and
			// overUnder65, added to the running total and stored back.
			value = sumValues(totalResults.getReceivedWarning(), results.getWarned(tod, overUnder65));
			totalResults.setReceivedWarning(value);

			value = sumValues(totalResults.getReceivedNoWarning(), results.getNotWarned(tod, overUnder65));
			totalResults.setReceivedNoWarning(value);

			value = sumValues(totalResults.getRecievedWarningNotFlooded(), results.getWarnedNotFlooded(tod, overUnder65));
			totalResults.setRecievedWarningNotFlooded(value);

			value = sumValues(totalResults.getRecievedNoWarningNotFlooded(), results.getNotWarnedNotFlooded(tod, overUnder65));
			totalResults.setRecievedNoWarningNotFlooded(value);

			value = sumValues(totalResults.getMobilized(), results.getMobilized(tod, overUnder65));
			totalResults.setMobilized(value);

			value = sumValues(totalResults.getNotMobilized(), results.getNotMobilized(tod, overUnder65));
			totalResults.setNotMobilized(value);
	}

  @Override
  public void tearDownCompute() {
		if (writer != null) {
			// The rows go out as day over 65, day under 65, night over 65, then night under 65.
			writer.addTotalResults(TOTAL_DAY_RESULTS_O65);
			writer.addTotalResults(TOTAL_DAY_RESULTS_U65);
			writer.addTotalResults(TOTAL_NIGHT_RESULTS_O65);
			writer.addTotalResults(TOTAL_NIGHT_RESULTS_U65);
			writer.getDataStorage().workspaceClosing();
		}
  }

	// adds two values, ignoring either one that is not valid
	private double sumValues(double value1, double value2) {
		// For example, sumValues(2, 5) gives 7; if value1 is not valid, value2 is returned as it
		// is, and if both are invalid, the second branch returns value2.
		if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
			return value1 + value2;
		} else if (!RMAConst.isValidValue(value1)) {
			return value2;
		} else if (!RMAConst.isValidValue(value2)) {
			return value1;
		}
		return Double.NEGATIVE_INFINITY;
	}

  @Override
  public void tearDownSimulation() {
  }

}
