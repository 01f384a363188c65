package hec2.plugin.model;

import com.rma.model.Manager;

import hec2.model.ProgramOrderItem;

import java.util.List;

/**
 *  Simulation interface
 */

public interface Simulation extends Manager
{

	/**
	 * Get the list of ProgramOrderItems.
	 *  
	 * @return  the list of ProgramOrderItems
	 */
	public List<ProgramOrderItem> getProgramOrderItemList();

	/**
	 * Get the list of ModelAlternatives.
	 * @return  the list of ModelAlternatives
	 */
	public List<ModelAlternative> getModelAlternativeList();

	/**
	 * These two sit alongside the lists above and return ProgramOrderItems and ModelAlternatives
	 * under the All form of the name.
	 */
	public List<ProgramOrderItem> getAllProgramOrderItemList();

	public List<ModelAlternative> getAllModelAlternativeList();

	public String getName();
	
	/**
	 * Returns the model alternatives of the given program, named by its public name.
	 */
	public List<ModelAlternative>getModelAlternatives(String programPublicName);

}
