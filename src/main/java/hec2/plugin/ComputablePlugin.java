package hec2.plugin;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Interface for a plugin that can be installed in a CWMS project TO
 * 		support compute properties for model alternatives.
 * 

 */

public interface ComputablePlugin
{

	/**
	 * Plugin can return a ProgramOrderItem whose polFile field
	 * can be a pathname to a file containing a computational
	 * log file.
	 * @return The ProgramOrderItem containing a file to a DssLogFile
	 */
	public ProgramOrderItem getProgramOrderItem();
	
	/**
	 * Compute indicates the model should make the model calculations
	 * necessary for the generation of new results.
	 * @param malt The model alternative to compute/
	 * @return True if the alternative has been computed.
	 */
	public boolean compute(ModelAlternative malt);
	
	/**
	 * Returns a List of ModelAlternative objects this plugin can support.
	 * @param currentCondition The condition (i.e. Scheme, MetConfigs, ...) in effect 
	 * at the time of the invocation of this call.
	 * @return A List of ModelAlternative objects.
	 */
	public List<ModelAlternative> getModelAlternatives(Condition currentCondition);

	
	/**
	 * Sets the specified compute progress listeners on the plugin
	 * @param progressListeners
	 */
	public void setComputeListeners(List<ComputeProgressListener> progressListeners);
	
	/**
	 * Cancels the current computation from the plugin.
	 * @return
	 */
	public boolean cancelCompute();
	
	/**
	 * Returns true if the plugin needs to compute. 
	 * This call should be implemented such that false is returned 
	 * if nearly simultaneous calls are made.  The first call would 
	 * reset some boolean.  A second call could query this boolean, if 
	 * it is set false is returned.
	 * 
	 * @param malt
	 *            The model alternative to check the compute state for.
	 * @param latestTime
	 *            The latest available time in the specified timewindow for
	 *            computation.
	 * @return
	 */
	public boolean needToCompute(ModelAlternative malt, HecTime latestTime);

	
	
	/**
	 * Returns a List of DataLocations associated with the specified model alternative.
	 * This method should be called to communicate processor/model references to any
	 * running simulations.
	 * @param modelAlternative The model alternative to get the datalocations for.
	 * @param queryType The type of the list of datalocations to be returned. Any data type
	 * not supported should return null.
	 * @return List<DataLocation not null. Never returns null, however an empty list may be
	 * returned.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlternative, int queryType);


	/**
	 * Places the specified List of DataLocations in the ModelAlternative for later use by
	 * the plugin.
	 * This method should be called to establish processor/model connections to any running 
	 * simulations.
	 * @param modelAlternative The model alternative to place the datalocations into
	 * @param dataLocationsIn The list of datalocations
	 * @return returns True if successfully handled, false otherwise.
	 * @exception ModelLinkingException if the 
	 * <b>modelAlternative</b> does not
	 * like the <b>dataLocationsIn</b> List.
	 */
	public boolean setDataLocations(ModelAlternative modelAlternative, List<DataLocation> dataLocationsIn) 
		throws ModelLinkingException;

}
