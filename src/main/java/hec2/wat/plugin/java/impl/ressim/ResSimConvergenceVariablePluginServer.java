/*
 * Remote interface for asking about the variables of a ResSim model alternative. Each variable
 * kind, namely convergence, save-flag and output, has a getAvail call that lists what the
 * alternative offers. Each kind except element save flags also has a compute call that takes a
 * chosen list and returns a list of the same type. Every call can throw RemoteException.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ResSimConvergenceVariablePluginServer extends Remote
{
	List<ConvergenceVariable> getAvailConvVariables(ModelAlternative modelAlt) throws RemoteException;

	List<ConvergenceVariable> computeConvVariables(List<ConvergenceVariable> variables,
										ModelAlternative modelAlt) throws RemoteException;

	List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt) throws RemoteException;

	List<SaveFlagVariable> computeSaveFlagVariables(List<SaveFlagVariable> variables,
											ModelAlternative modelAlt) throws RemoteException;

	/**
	 * Overload of getAvailSaveFlagVariables that is narrowed to one graphic element and returns
	 * element save-flag variables.
	 */
	List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt, GraphicElement element)
		throws RemoteException;

	List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt) throws RemoteException;

	List<OutputVariable> computeOutputVariables(List<OutputVariable> variables, ModelAlternative modelAlt)
		throws RemoteException;

}
