package hec2.model;

import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Interface for managing the linkage between Hec2 model alternatives and simulation/run factors.
 * This manager object manages the linkages by storing them only in memory. So, any changes will need
 * to be followed by a call to {@link #sendDataLocationsTo(String, ModelAlternative, String)} in order to
 * persist those changes to external storage (i.e. in the HMS, Ras, and Rss project files on disk).
 *  
 */
public interface ModelLinkingManager {

	
	/**
	 * Whether the manager has linkages that exist for the specified model alternative
	 * 
	 * @param simOrRunName - the name of the simulation/run factor whose linkages to query.
	 * @param modelAlt - (HMS or RAS) the model alternative whose linkage records within the named simulation/run to query.  
	 * @return true if linkages exist for the pair of simOrRunName, modelAlt, false otherwise.
	 */
	public boolean hasDataLocationsFor(String simOrRunName, ModelAlternative modelAlt);

	
	/**
	 * Obtains the linkages for the specified model alternative within the given simulation/run.
	 * 
	 * @param simOrRunName - the name of the simulation/run factor whose linkages to obtain.
	 * @param modelAlt - (HMS or RAS) the model alternative whose linkage records within the named simulation/run to obtain
	 * @return the list of linkages, an empty list will be returned if there are none
	 */
	public List<DataLocation> getDataLocationsFor(String simOrRunName, ModelAlternative modelAlt);
	
	
	/**
	 * Sets the linkages for the specified model alternative within the given simulation/run.
	 * 
	 * @param simOrRunName - the name of the simulation/run factor whose linkages are to be set
	 * @param modelAlt - (HMS or RAS) the model alternative whose linkage records within the named simulation/run should be set to the given \p dataLocations
	 * @param dataLocations - the links to be set. This should include at most one data location per type per model alternative.
	 * @return whether the setting of locations was successful
	 */
	public boolean setDataLocationsFor(String simOrRunName, ModelAlternative modelAlt, List<DataLocation> dataLocations);
	
	
	/**
	 * Send the newly created linkages for the specified model alternative within the given simulation/run to the external interfaces (i.e. Hec2 specific, HMS, or Ras project files).
	 * 
	 * @param simOrRunName - the name of the simulation/run factor whose linkages should be sent
	 * @param modelAlt - (HMS or RAS) the model alternative whose linkage records within the named simulation/run should be sent 
	 * @param projectPath - the path from above the Hec2 project to the project to which the named Hec2 project is trying to link. The filename, if one is supplied, will be stripped off of the path prior to use.  
	 * @return whether the linkages were sent
	 * @throws ModelLinkingException if the linkages could not be sent
	 */
	public boolean sendDataLocationsTo(String simOrRunName, ModelAlternative modelAlt, String projectPath) throws ModelLinkingException;
	
	
	/**
	 * Gets all simulation or run factors that currently have data locations linked to the given model alternative.
	 *
	 * Unlike {@link #getModelAlternativesFor(String)}, this method should only return simulation/run factors that have
	 * actual data locations linked to them. If no data locations exist, the corresponding simulation/run should be
	 * excluded.
	 *
	 * @param modelAlt - (HMS or RAS) the model alternative where the linkages exist within the named simulation/run
	 * @return the simulation or run factor names
	 */
	public List<String> getRunOrSimNamesForModelAltLinkages(ModelAlternative modelAlt);


	/**
	 * All run or simulation factor names contained within this object. Contains at least one element.
	 * @return the run or simulation factor names
	 */
	public List<String> getRunOrSimNames();
	
	
	/**
	 * All model alternatives associated with a given simulation or run factor name. If no linkages exist for a given model within the
	 * named simulation, that model will be omitted. If linkages exist for 0, 1, or both HMS and Ras the list will contain 0, 1, or 2
	 * elements.
	 * @param simOrRunName the simulation or run factor
	 * @return the model alternatives
	 */
	public List<ModelAlternative> getModelAlternativesFor(String simOrRunName);
	
	
	/**
	 * Removes any links for the specified model alternative within the given simulation/run
	 * @param simOrRunName - the name of the simulation/run factor whose linkages to remove
	 * @param modelAlt - (HMS or RAS) the model alternative whose linkage records within the named simulation/run to remove
	 * @return whether a change occurred.
	 */
	public boolean removeLinkages(String simOrRunName, ModelAlternative modelAlt);
	
	
	/**
	 * Permanently renames all links to a simulation or run factor to the new name given. Renames and links to
	 * 'oldName' from all models are transferred to 'newName'. After this operation is complete if links are created
	 * to 'oldName' they are considered to be different from links to 'newName' and will not be combined with those
	 * called 'newName'.
	 * @param oldName the old simulation or run factor to be changed
	 * @param newName the new name for the simulation or run factor
	 * @return whether the rename was successful. True will be returned if renaming a link to the same name.
	 */
	public boolean renameLinkages(String oldName, String newName);
}
