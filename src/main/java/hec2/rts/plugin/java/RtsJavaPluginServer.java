package hec2.rts.plugin.java;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.java.AbstractJavaServerPlugin;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface of the RTS Java plugin server
 */
public interface RtsJavaPluginServer
		extends AbstractJavaServerPlugin
{
	/**
	 * The listener is sent over RMI, so callers pass a remote-capable feedback object rather than
	 * a plain local listener.
	 */
	public boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener) throws RemoteException;
	
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) throws RemoteException;
	
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws RemoteException, OutputException;
	
	/**
	 @param schematicName - may be empty
	 @return List of ModelAlternatives
	 */
	public List<ModelAlternative> getModelAlternatives(String schematicName) throws RemoteException;
	
	@Override
	public boolean displayApplication(ModelAlternative modelAlt) throws RemoteException;
	
	public boolean cancelCompute() throws RemoteException;
	
	/**
	 * Opens the server-side editor for the given model alternative.
	 */
	public void editAlternative(ModelAlternative modelAlt) throws RemoteException;
	
	public List<EditAction> getEditActions(ModelAlternative modelAlt) throws RemoteException;
	
	public List<EditAction> getGlobalEditActions() throws RemoteException;
	
	/**
	 * className names the edit action to run on the server for this alternative.
	 */
	public void editAction(String className, ModelAlternative modelAlt) throws RemoteException;
	
	/**
	 * Runs the plugin's data import on the server side.
	 */
	public void importData() throws RemoteException;
	
	/**
	 @return true if the model alternative needs to be computed since lastComputeTime.
	 */
	public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) throws RemoteException;
	
	/**
	 copy model files
	 @param toForecastFolder   true: copy to forecast folder
	 false:  copy to watershed
	 */
	public boolean copyModelFiles(ModelAlternative modelAlt, String forecastDir, boolean toForecastFolder) throws RemoteException;
	
	public boolean displayEditor(GraphicElement element) throws RemoteException;
	
	public List<EditAction> getModelAlternativeActions(ModelAlternative modelAlt) throws RemoteException;
	
	public List<OutputElement> getModelAlternativeReports(ModelAlternative modelAlt) throws RemoteException;
	
	/**
	 * direction selects which set of data locations is returned; its values are defined by the
	 * caller.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) throws RemoteException;
	
	/**
	 * ModelLinkingException is declared separately so callers can tell linking failures apart from
	 * RMI failures.
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws RemoteException, ModelLinkingException;
	
	/**
	 * Tell the server that this forecast folder is being closed.
	 * @param forecastFolder pathname of folder
	 */
	public boolean closeForecast(String forecastFolder) throws RemoteException;
}
