/*
 * Contract for building a simulation and the model alternative list for a program run order.
 */
package hec2.wat.editors.simulation;

import hec2.model.ProgramOrder;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;

import java.util.List;

public interface WatSimulationFactory {
	public WatSimulation buildSimulation();
	public List<ModelAlternative> buildModelAlternativeList( ProgramOrder runOrder);
}
