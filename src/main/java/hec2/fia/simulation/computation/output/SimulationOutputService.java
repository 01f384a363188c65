package hec2.fia.simulation.computation.output;

import com.rma.io.RmaFile;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.output.OutputService;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

/**
 * This class maintians a list of SimulationOutputRecord objects and aggaregates all data
 * from an entire simulation to one place in memory.  With this class you can get
 * all the data for an entire simulation and analyze it in one place.
 */
public class SimulationOutputService implements OutputService {
	
	/**Crs of the entire simulation.*/
	CoordinateReferenceSystem mCrs;
	
	public CoordinateReferenceSystem getCrs() {
		return mCrs;
	}

	public void setCrs(CoordinateReferenceSystem crs) {
		mCrs = crs;
	}

	/**The Output Directory of the simulation.*/
	File outputDir;
	
	/**
	 * Sets the Output directory of the simulation.
	 * @param Should be a directory in which  method stores its results. 
	 */
	public void setOutputDirectory(File baseOutputDirectory) {
		this.outputDir = baseOutputDirectory;
	}
	
	Map<Long, Integer> index = new HashMap<Long, Integer>();
	List<SimulationOutputRecord> outputData = new ArrayList<SimulationOutputRecord>();
	
	/**
	 * This method should be invoked before the start of any modeling to set up any data needed.
	 * Currently this does nothing.
	 */
	public void setupSimulation(OutputSimulationInfo info){
	}

	/**
	 * This method should be invoked before the start of any single iteration(compute) modeling to set up any data needed.
	 * Currently this does nothing.
	 */
	public void setupCompute(){
	}

	/**
	 * Adds the life loss results of a structure to its output record,
	 * creating the record if the structure has none yet.
	 */
	public void writeRecord(LifeSimModelResults record){
		// Both writeRecord overloads share this index, so life loss and structure damage results
		// for the same structure id land in one record, whichever arrives first.
		Integer rowIndex = this.index.get(record.getStructureId());
		SimulationOutputRecord output;
		if( rowIndex == null ){
			output = new SimulationOutputRecord();
			// The new record's row is the list size before the add, so index values always match
			// list positions; nothing is ever removed, which keeps them valid.
			rowIndex = this.outputData.size();
			this.outputData.add(output);
			this.index.put(record.getStructureId(), rowIndex);
			
			// Identity and location fields are only copied when the record is created; later calls
			// for the same structure keep the first values.
			output.setStructureId(record.getStructureId());
			output.setStructureName(record.getName());
			output.setDepth(record.getDepthOfFlooding());
			output.setEasting(record.getEasting());
			output.setNorthing(record.getNorthing());
			
			output.setOccupancyTypeName(record.getOccupancyTypeName());
			output.setDamageCategoryName(record.getDamageCategoryName());
			output.setImpactAreaName(record.getImpactAreaName());
		}
		else {
			output = this.outputData.get(rowIndex);
		}

		//Increment life loss.
		output.setWarningOpportunityTime(sumValues(output.getWarningOpportunityTime(), record.getWarningTime()));
		// Every TimeOfDay value is summed here, while the population totals below only touch
		// TWO_PM and TWO_AM.
		TimeOfDay[] timeOfDays = TimeOfDay.values();
		for(TimeOfDay timeOfDay : timeOfDays){
			//Data for Evacuation type 2== 1ft/hr 3==2ft/hr all recorded in slot 2 and 3 respectively.
			output.setLifeLossEvacuatingOver65(timeOfDay, sumValues(output.getLifeLossEvacuatingOver65(timeOfDay), record.getMobilizedTrappedDied(timeOfDay, LifeSimModelResults.OVER65)));
			output.setLifeLossEvacuatingUnder65(timeOfDay, sumValues(output.getLifeLossEvacuatingUnder65(timeOfDay), record.getMobilizedTrappedDied(timeOfDay, LifeSimModelResults.UNDER65)));
			output.setLifeLossNotMobilizedOver65(timeOfDay, sumValues(output.getLifeLossNotMobilizedOver65(timeOfDay), record.getRemainedInBuildingsDied(timeOfDay, LifeSimModelResults.OVER65)));
			output.setLifeLossNotMobilizedUnder65(timeOfDay, sumValues(output.getLifeLossNotMobilizedUnder65(timeOfDay), record.getRemainedInBuildingsDied(timeOfDay, LifeSimModelResults.UNDER65)));
			
			//Incrament ppm
			output.setPercentWarned(timeOfDay, sumValues(output.getPercentWarned(timeOfDay), record.getWarnedPct(timeOfDay)));
			output.setPercentClear(timeOfDay, sumValues(output.getPercentClear(timeOfDay), record.getClearedPct(timeOfDay)));
			output.setPercentCaught(timeOfDay, sumValues(output.getPercentCaught(timeOfDay), record.getCaughtPct(timeOfDay)));
			output.setPercentNotMobilized(timeOfDay, sumValues(output.getPercentNotMobilized(timeOfDay), record.getNotMobilizedPct(timeOfDay)));
		}
		
		//LifeLoss Population
		output.setLifeLossPopulationOver65(TimeOfDay.TWO_PM, sumValues(output.getLifeLossPopulationOver65(TimeOfDay.TWO_PM), record.getPopulationOver65(TimeOfDay.TWO_PM)));
		output.setLifeLossPopulationUnder65(TimeOfDay.TWO_PM, sumValues(output.getLifeLossPopulationUnder65(TimeOfDay.TWO_PM), record.getPopulationUnder65(TimeOfDay.TWO_PM)));
		
		output.setLifeLossPopulationOver65(TimeOfDay.TWO_AM, sumValues(output.getLifeLossPopulationOver65(TimeOfDay.TWO_AM), record.getPopulationOver65(TimeOfDay.TWO_AM)));
		output.setLifeLossPopulationUnder65(TimeOfDay.TWO_AM, sumValues(output.getLifeLossPopulationUnder65(TimeOfDay.TWO_AM), record.getPopulationUnder65(TimeOfDay.TWO_AM)));
		
//		For use with progressive outage to set population at time of outage, not at time of life loss
		output.setPopulationOver65(TimeOfDay.TWO_PM, output.getLifeLossPopulationOver65(TimeOfDay.TWO_PM));
		output.setPopulationUnder65(TimeOfDay.TWO_PM, output.getLifeLossPopulationUnder65(TimeOfDay.TWO_PM));
		
		output.setPopulationOver65(TimeOfDay.TWO_AM, output.getLifeLossPopulationOver65(TimeOfDay.TWO_AM));
		output.setPopulationUnder65(TimeOfDay.TWO_AM, output.getLifeLossPopulationUnder65(TimeOfDay.TWO_AM));
		
		//Make sure this is always the depth type of the last iteration.
		output.setDepthType(record.getDepthType());
		
		//Zone type of the last written record.
		output.setZoneTypeO65(record.getZoneTypeOver65());
		// Zone types are overwritten, not summed, so they reflect only the latest record for the
		// structure.
		output.setZoneTypeU65(record.getZoneTypeUnder65());
		
		//car damage reduction is already present in the car damage.
		//in order to reflect this in the output we should subtract it
		output.setCarDamage(subtractValues(output.getCarDamage(), record.getCarDamageReduction()));
	}
	
	/**
	 * Adds the structure damage results of a structure to its output record,
	 * creating the record if the structure has none yet.
	 */
	public void writeRecord(StructDamage record){
		Integer rowIndex = this.index.get(record.getStructureId());
		SimulationOutputRecord output;
		if( rowIndex == null ){
			output = new SimulationOutputRecord();
			rowIndex = this.outputData.size();
			this.outputData.add(output);
			this.index.put(record.getStructureId(), rowIndex);
			output.setStructureId(record.getStructureId());
			output.setEasting(record.getEasting());
			output.setNorthing(record.getNorthing());
		}
		else {
			output = this.outputData.get(rowIndex);
		}
		// Fields set without sumValues are overwritten on each call, so they hold the values of
		// the latest iteration only.
		output.setWasRebuilt(record.getWasRebuilt());
		output.setStructureName(record.getStructureName());
		// Null category, occupancy type and impact area names become empty strings.
		output.setDamageCategoryName(record.getDamageCategoryName() != null ? record.getDamageCategoryName() : "");
		output.setOccupancyTypeName(record.getOccupancyTypeName() != null ? record.getOccupancyTypeName() : "");
		output.setImpactAreaName(record.getImpactAreaName() != null ? record.getImpactAreaName() : "");
		output.setWatersurfaceElevation(record.getWse());
		output.setDepthVelocity(record.getDepthVel());
		output.setDuration(record.getDuration());
		output.setTimeRequiredForReconstruction(record.getTimeRequiredForReconstruction());
		output.setGroundElevation(record.getGroundElevation());
		output.setStructureDamage(sumValues(output.getStructureDamage(), record.getStructDamage()));
		output.setContentDamage(sumValues(output.getContentDamage(), record.getContentDamage()));
		output.setCarDamage(sumValues(output.getCarDamage(), record.getCarDamage()));
		// The current values hold only this iteration's figures, while their counterparts above
		// accumulate across iterations. Adding to 0.0 turns an invalid value into 0.0.
		output.setCurrentCarDamage(record.getCarDamage());
		// The current values are read back per iteration through getDepth and getCarDamage.
		output.setCurrentStructureDamage(sumValues(0.0, record.getStructDamage()));
		output.setCurrentContentDamage(sumValues(0.0, record.getContentDamage()));
		output.setCurrentDepth(sumValues(0.0, record.getDepth()));
		// Depth is a running sum across iterations. The life loss writer only sets it when it
		// creates the record.
		output.setDepth(sumValues(output.getDepth(), record.getDepth()));
		output.setOtherDamage(sumValues(output.getOtherDamage(), record.getOtherDamage()));
		output.setArrivalTimeNonEvacuationHeight(record.getArrivalTime());
		output.setArrivalTimeAtGroundElevation(record.getArrivalTimeAtGroundElevation());
		output.setNumberOfFloors(record.getNumberOfFloors());
		output.setNumberOfTimesWet(record.getNumberTimesWet());
		output.setRecessionTime(record.getRecessionTime());
		output.setRemainingStructureValue(record.getRemainingStructureValue());
		output.setStructureValue(record.getStructureValue());
		output.setEventReceeded(record.getEventReceeded());
		output.setCanRebuild(record.getCanRebuild());

		// Day populations go to the TWO_PM slot and night populations to the TWO_AM slot.
		output.setPopulationOver65(TimeOfDay.TWO_PM, sumValues(output.getPopulationOver65(TimeOfDay.TWO_PM), record.getPopulationDayOver65()));
		output.setPopulationOver65(TimeOfDay.TWO_AM, sumValues(output.getPopulationOver65(TimeOfDay.TWO_AM), record.getPopulationNightOver65()));
		output.setPopulationUnder65(TimeOfDay.TWO_PM, sumValues(output.getPopulationUnder65(TimeOfDay.TWO_PM), record.getPopulationDayUnder65()));
		output.setPopulationUnder65(TimeOfDay.TWO_AM, sumValues(output.getPopulationUnder65(TimeOfDay.TWO_AM), record.getPopulationNightUnder65()));
	}
	
	/**
	 * This method should be invoked after all data for an iteration has been written for all records
	 * Currently this does nothing.
	 */
	public void tearDownCompute(){
	}

	/**
	 * This method should be invoked after all data and after all iterations have been completed.
	 * Currently this does nothing.
	 */
	public void tearDownSimulation(){
	}
	
        private TimeOfDay [] mTimesOfDay;
        public void setTimesOfDay(TimeOfDay[] tod) {
            this.mTimesOfDay = tod;
        }
	
	/**
	 * Writes the aggregated output of the simulation to the output directory.
	 */
	public void storeResults(int numIterations) throws IOException{
        SimulationOutputWriter simulationOutputWriter = new SimulationOutputWriter();
        simulationOutputWriter.setTimesOfDay(mTimesOfDay);
        // outputDir must have been set before this call, or getAbsolutePath throws a
        // NullPointerException.
        simulationOutputWriter.writeOutput(this.outputData, mCrs, new RmaFile(outputDir.getAbsolutePath()),mStoreLifeLossData,mStoreHydraulicInputData,mStoreReconstructionData,numIterations, mFileOutputNameMap);
	}
	
	
	/**
	 * Untyped records are ignored.
	 */
	public void writeRecord(Object record){
	}
        
    /**
     * This method exposes the the minus operator; an invalid minuend is 
     * treated as zero and an invalid subtrahend is ignored
     * @param minuend
     * @param subtrahend
     * @return minuued - subtrahend
     */
    private double subtractValues(double minuend, double subtrahend) {
        if (RMAConst.isValidValue(minuend) && RMAConst.isValidValue(subtrahend)) {
            return minuend - subtrahend;
        } else  if (!RMAConst.isValidValue(minuend) && RMAConst.isValidValue(subtrahend)) {
            // An invalid minuend counts as zero, so with a subtrahend of 120 the result is -120.
            return 0.0 - subtrahend;
        }  else if (!RMAConst.isValidValue(subtrahend)) {
            return minuend;
        }
        // This line is reached only if RMAConst.isValidValue gives different answers for the same
        // value.
        return 0.0;
    }
        /**
     * This method exposes the the sum operator; an invalid value is 
     * left out of the sum
     * @param value1
     * @param value2
     * @return value1 + value2
     */
	private double sumValues(double value1, double value2){
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
           return  value1 + value2;
        } else  if (!RMAConst.isValidValue(value1)) {
            // An invalid value counts as zero: an invalid value plus 7 gives 7. If both values are
            // invalid, value2 is returned unchanged.
            return value2;
        }  else if (!RMAConst.isValidValue(value2)) {
            return value1;
        }
         return 0.0;
	}
    /**
     * This method exposes the the sum operator; an invalid value is 
     * left out of the sum
     * @param value1
     * @param value2
     * @return value1 + value2
     */
    private int sumValues(int value1, int value2){
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            // The int sum is not checked, so values near Integer.MAX_VALUE wrap around to
            // negative.
            return  value1 + value2;
        } else  if (!RMAConst.isValidValue(value1)) {
            return value2;
        }  else if (!RMAConst.isValidValue(value2)) {
            return value1;
        }
         return 0;
    }
	
	/**
	 * Returns the duration recorded for the structure
	 * @param structureId
	 * @return the duration, or negative infinity if the structure has no record.
	 */
	public double getDuration(long structureId){
		Integer rowIndex = this.index.get(structureId);
		
		if(rowIndex == null){
			// Negative infinity marks a structure that has not been written yet, so callers can
			// tell it apart from a real zero.
			return Double.NEGATIVE_INFINITY;
		}
			
		
		SimulationOutputRecord output = this.outputData.get(rowIndex);
		return output.getDuration();
	}

	public double getDepth(long structureId) {
		Integer rowIndex = this.index.get(structureId);
		if(rowIndex == null){
			return Double.NEGATIVE_INFINITY;
		}
		
		SimulationOutputRecord output = this.outputData.get(rowIndex);
		// Returns the depth of the latest StructDamage record, not the summed depth.
		return output.getCurrentDepth();
	}

    /**
     * Will return the Car Damage currently calculated for that iteration
     * @param structureId
     * @return the current car damage, or negative infinity if the structure has no record.
     */
	public double getCarDamage(long structureId) {
		Integer rowIndex = this.index.get(structureId);
		if(rowIndex == null){
			return Double.NEGATIVE_INFINITY;
		}
		
		SimulationOutputRecord output = this.outputData.get(rowIndex);
		return output.getCurrentCarDamage();
		
	}
	
	public SimulationOutputRecord getRecordAt(int i){
		 // A negative i is not caught here, and List.get throws for it; an index at or past the
		 // size returns null.
		 if(i < this.outputData.size()){
			 return this.outputData.get(i);
		 }
		 return null;
	}
	
	public int getNumberOfRecords(){
		return this.outputData.size();
	}
    
    private boolean mStoreHydraulicInputData = false;
    
    /**
     * Set to true to store outputs of the hydraulic inputs to 
     * simulation.
     * @param storeHydraulicInputs 
     */
    public void setStoreHydraulicInputData(boolean storeHydraulicInputs) {
        mStoreHydraulicInputData = storeHydraulicInputs;
    }
    
    private boolean mStoreLifeLossData = true;
    
    public void setStoreLifeLossData(boolean storeLifeLossData){
        mStoreLifeLossData = storeLifeLossData;
    }
    
    
    private boolean mStoreReconstructionData = false;
    
    public void setStoreReconstuctionData(boolean storeReconstructionData){
        mStoreReconstructionData = storeReconstructionData;
    }
    
    /**
     * The default name map does nothing to the input file name
     */
    private class DefaultNameMap implements FileOutputNameMap {

        public String transformFileName(String input) {
           
            // Null input is returned as null; any other name is passed through unchanged.
            if (input == null) {
                return null;
            }
            
            
            
            return input;
        }
    }
    
    
    FileOutputNameMap mFileOutputNameMap = new DefaultNameMap();
    
    /**
     * Sets the name map that allows a client to manipulate the output file names
     * as they get created.  A null map restores the default, which leaves the names unchanged.
     * 
     * @param map a FileOutputNameMap for this simulation.
     */
    public void setFileOutputNameNam(FileOutputNameMap map) {
        // A null map falls back to DefaultNameMap, so storeResults never receives a null map.
        mFileOutputNameMap = map != null ? map : new DefaultNameMap();
    }
}
