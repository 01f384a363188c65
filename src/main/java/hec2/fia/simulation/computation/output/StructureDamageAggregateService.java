/*
 * Hands each structure damage record straight to a shared SimulationOutputService, which merges it
 * into that structure's row. Setup, teardown and the output directory are ignored here, so the
 * parent handles all of them.
 */
package hec2.fia.simulation.computation.output;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputSimulationInfo;

import java.io.File;

/**
 * Forwards structure damage records to a SimulationOutputService.
 */

public class StructureDamageAggregateService implements StructureComputeOutputService{
	
	SimulationOutputService mParent;
	
	public StructureDamageAggregateService(SimulationOutputService parent){
		this.mParent = parent;
	}
	
	public void setOutputDirectory(File baseOutputDirectory) {
	}
	
	public void setupSimulation(OutputSimulationInfo info){
	}

	public void setupCompute(){
	}
	
	public void writeRecord(StructDamage output){
		// The parent creates the row on first sight of a structure id and sums later records into
		// it.
		this.mParent.writeRecord(output);
	}
	
	
	public void tearDownCompute(){
	}

	public void tearDownSimulation(){
	}
}
