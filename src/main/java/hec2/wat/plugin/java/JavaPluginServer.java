package hec2.wat.plugin.java;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.RemoteException;
import java.util.List;

/**
 * RMI interface implemented by the plugin server process; every method may throw RemoteException,
 * which JavaPluginClient catches.
 */
public interface JavaPluginServer extends SimpleJavaPluginServer
{
	/**
	 * This instructs the plugin server to compute the given model alternative
	 * @param modelAlt the model alternative to compute
	 * @return true if the model computed, false otherwise
	 */
	public boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener) throws RemoteException;

	/**
	 * Gets list of GraphicElements (left panel stuff)
	 * @param modelAlt associated model alternative (especially for multi-alt plugins)
	 * @return list of graphic elements (can be empty but not null)
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) throws RemoteException;

	/**
	 * Gets a list of output elements for the current results of the given model alternative
	 * @param modelAlt
	 * @return list of output elements (can be empty but not null)
	 */
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) throws RemoteException;
	
	/**
	 * Displays the page with the specified element selected
	 * @param element the GraphicElement to use
	 * @return true if displayed, false otherwise
	 */
	public boolean displayEditor(GraphicElement element) throws RemoteException;

	/**
	 * Displays the given OutputElement
	 * @param element the OutputElement to display
	 * @return true if displayed, false otherwise
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws RemoteException;
	
	/**
	 * Gets a list of model alternatives associated with the given schematic
	 * element.  If the schem is null, returns a list of alternatives associated
	 * with the entire map.
	 * @param schemName the schematic (node) name
	 * @return list of alternatives associated with the schematic
	 * @throws RemoteException if an underlying rmi error occurs
	 */
	public List<ModelAlternative> getModelAlternatives(String schemName) throws RemoteException;
	
	/**
	 * This instructs the plugin server to bring up its application
	 * as if you had clicked on the icon in your browser.
	 * @param malt the model alternative to associate with this application
	 * @return true if the application displayed, false otherwise
	 */
	public boolean displayApplication(ModelAlternative malt) throws RemoteException;
	
	/**
	 * Cancels a running compute.
	 * @return true if the compute was cancelled, false otherwise
	 */
	public boolean cancelCompute() throws RemoteException;
	
	/**
	 * Opens a dialog with editing options for the given modelAlternative
	 * @param modelAlt the model alternative to edit
	 */
	public void editAlternative(ModelAlternative modelAlt) throws RemoteException;
	
	/**
	 * Tells the plugin to import
	 */
	public void importData() throws RemoteException;
	
	/**
	 * Variant of importData that takes options and reports success; it may also throw
	 * PluginException.
	 */
	public boolean importData(ImportOptions options) throws RemoteException, PluginException;
	
	/**
	 * Gets a list of EditActions corresponding to node-specific actions
	 * @param modelAlt
	 */
	public List<EditAction> getEditActions(ModelAlternative modelAlt) throws RemoteException;
	
	/**
	 * Gets a list of EditActions corresponding to actions not associated with
	 * any particular schematic element
	 * @return list of EditActions (can be empty but not null
	 */
	public List<EditAction> getGlobalEditActions() throws RemoteException;
	
	/**
	 * Activates the EditAction associated with the action name and model alternative.
	 * @param action name of action to activate
	 * @param modelAlt model alternative associated with the action
	 */
	public void editAction(String action, ModelAlternative modelAlt) throws RemoteException;
	
	/**
	 * Determines if plugin needs to compute given last compute time
	 * @param malt modelAlternative to check for computes
	 * @param lastComputeTime last compute time for this malt
	 * @return true if needs computing, false otherwise
	 */
	public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime) throws RemoteException;

	/**
	 * Gets a list of DataLocations that describe any data locations required
	 * from other plugins or describes needed data locations to other plugins.
	 * @param modelAlt model alternative associated with the data
	 * @param direction the POOL_DIRECTION_INPUTS | POOL_DIRECTION_OUTPUTS indicating whether we want to update the pool inputs or outputs
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) throws RemoteException;

	/**
	 * A call to this method should result in the plugin setting its input or output
	 * data locations so that it uses or generates the data at the position
	 * that corresponds to the given locations.  The plugin pool is updated elsewhere.
	 * @param modelAlt model alternative associated with the data
	 * @param locations list of DataLocation objects to set
	 * @return true if successful, false otherwise
	 * @throws ModelLinkingException if there is a problem linking data needed by the model
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) throws RemoteException, ModelLinkingException;
	
	/**
	 * Asks the server to save its project under a new location and name; returns true on success.
	 */
	public boolean saveProjectAs(String root, String path, String name, String title) throws RemoteException;
}
