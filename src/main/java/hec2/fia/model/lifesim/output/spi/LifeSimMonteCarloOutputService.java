/*
 * Sums each structure's day and night loss of life over the Monte Carlo results and writes the
 * totals to StructureComputeMC.dbf in the output directory when the simulation ends.
 * setupSimulation must run before writeRecord, since it creates the map that records are summed
 * into by structure id. tearDownSimulation merges each structure's sum into the output list and
 * then closes its storage.
 */
package hec2.fia.model.lifesim.output.spi;

import com.rma.io.FileManagerImpl;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.model.structDamComp.output.StructureMonteCarloDataList;
import hec2.fia.model.structDamComp.output.StructureMonteCarloResults;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LifeSimMonteCarloOutputService implements LifeSimOutputService {

	File mOutputDirectory;
	StructureMonteCarloDataList mOutputList;
	Map<Long, StructureMonteCarloResults> mResultsMap;

	@Override
	public void setOutputDirectory(File outputDir) {
		mOutputDirectory = outputDir;
	}

	@Override
	public void setupSimulation(OutputSimulationInfo info) {
		mResultsMap = new HashMap<Long, StructureMonteCarloResults>();
	}

	@Override
	public void setupCompute() {
		return; // nothing to do
	}
	/**
	 * One scratch record is refilled before each use in writeRecord.
	 */
	StructureMonteCarloResults tempRecord  = new StructureMonteCarloResults();
	
	@Override
	public void writeRecord(LifeSimModelResults record) {
		StructureMonteCarloResults oldRecord = mResultsMap.get(record.getStructureId());
		// Day loss is taken at 2 PM and night loss at 2 AM, both narrowed to float.
		tempRecord.setTotalLolDay((float) record.getTotalLossOfLife(TimeOfDay.TWO_PM));
		tempRecord.setTotalLolNight((float) record.getTotalLossOfLife(TimeOfDay.TWO_AM));
		// The first record for a structure creates its entry with name and id, and every record,
		// this first one included, is then added through incrementDamage.
		if (oldRecord == null) {
			oldRecord = new StructureMonteCarloResults();
			oldRecord.setStructureName(record.getName());
			oldRecord.setStructureId(record.getStructureId());
		}
		oldRecord.incrementDamage(tempRecord);
		mResultsMap.put(record.getStructureId(), oldRecord);
	}

	@Override
	public void tearDownCompute() {
		return; // nothing to do
	}

	@Override
	public void tearDownSimulation() {
		File f = new File(mOutputDirectory + File.separator + "StructureComputeMC.dbf");

		mOutputList = new StructureMonteCarloDataList();
		mOutputList.setFile(FileManagerImpl.getFileManager().getFile(f.getAbsolutePath()));

			Collection<StructureMonteCarloResults> values =
						mResultsMap.values();
		StructureMonteCarloResults tempResults = null;
			for (StructureMonteCarloResults structureMonteCarloResults : values) {
				// If the output list already holds that structure, the new sums are added to its
				// results before they are stored again.
				tempResults = mOutputList.getResults(structureMonteCarloResults.getStructureId());
				if (tempResults == null) {
					mOutputList.addStructureDamage(structureMonteCarloResults);
				} else {
						tempResults.incrementDamage(structureMonteCarloResults);
						mOutputList.addStructureDamage(tempResults);
				}
			}
		mOutputList.getDataStorage().workspaceClosing();

	}
}
