/*
 * Adds up damage for each structure across a simulation and writes one row per structure at the
 * end. setOutputDirectory must come before setupSimulation. setupSimulation deletes old output
 * files and creates the results map and the output list. writeRecord then adds each record into
 * its structure's running total, and tearDownSimulation writes every total to the file. The
 * per-compute setup and teardown methods do nothing.
 */
package hec2.fia.model.structDamComp.output.spi;

import com.rma.io.FileManagerImpl;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.FastStructureMonteCarloDataList;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.model.structDamComp.output.StructureMonteCarloResults;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StructureMonteCarloOutputService implements StructureComputeOutputService {

	File outputDir;
	FastStructureMonteCarloDataList mOutputList = null;

	ExecutorService mExecService = new ScheduledThreadPoolExecutor(1);
	
	/**
	 * Keyed by structure id; because it is a TreeMap, totals are written in ascending id order. It
	 * stays null until setupSimulation runs, so writeRecord needs that call first.
	 */
	Map<Long, StructureMonteCarloResults> mResultsMap;

	@Override
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

	@Override
	public void setupSimulation(OutputSimulationInfo info) {
		File f = new File(outputDir + File.separator + "StructureComputeMC.mdx");
		if (f.exists())
			f.delete();

		// f is reused here, so after this line it names the .dbf file, and that is the path handed
		// to the output list below.
		f = new File(outputDir + File.separator + "StructureComputeMC.dbf");
		if (f.exists())
			f.delete();
		mResultsMap = new TreeMap<Long, StructureMonteCarloResults>();
		mOutputList = new FastStructureMonteCarloDataList();
		mOutputList.setFile(FileManagerImpl.getFileManager().getFile(f.getAbsolutePath()));
	}

	@Override
	public void setupCompute() {
	}

	// Reused for every record; its values are added into the per-structure totals.
	StructureMonteCarloResults tempRecord = new StructureMonteCarloResults();
	
	@Override
	public void writeRecord( StructDamage record) {
		StructureMonteCarloResults oldRecord = mResultsMap.get(record.getStructureId());
		
		tempRecord.setNumTimesWet( record.getNumberTimesWet() );
		tempRecord.setStructureDamage( record.getStructDamage() );
		tempRecord.setContentDamage( record.getContentDamage() );
		tempRecord.setCarDamage( record.getCarDamage() );
		tempRecord.setOtherDamage( record.getOtherDamage() );
		tempRecord.setTotalWSE( record.getWse() );
		tempRecord.setNumYears(0);
		
		// The first record for an id creates and stores a total carrying that structure's name and
		// id; later records for the same id add into the stored object instead.
		if( oldRecord == null )	{
			oldRecord = new StructureMonteCarloResults();
			oldRecord.setStructureName( record.getName() );
			oldRecord.setStructureId( record.getStructureId() );
			mResultsMap.put( record.getStructureId(), oldRecord);
		}
		
		oldRecord.incrementDamage( tempRecord);
	}

	@Override
	public void tearDownCompute() {
	}

	@Override
	public void tearDownSimulation() {
		Collection<StructureMonteCarloResults> values = mResultsMap.values();

		// An IOException from opening, writing or closing is logged at SEVERE and not rethrown, so
		// teardown returns normally either way.
		try {
			mOutputList.openFile();
			for( StructureMonteCarloResults structureMonteCarloResults : values ) {
				mOutputList.writeStructureDamage(structureMonteCarloResults);
			}
			mOutputList.closeFile();
		} catch (IOException e) {
			Logger.getLogger(StructureMonteCarloOutputService.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
}
