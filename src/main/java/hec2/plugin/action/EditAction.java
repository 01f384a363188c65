package hec2.plugin.action;

import javax.swing.Action;

/**
 * Edit action that can be tied to a model alternative and a simulation.
 */
public interface EditAction extends IPluginAction, Action
{
	public void setNeedsModelAlt(boolean needsModelAlt);
	public void setSimulationName(String simName);
	public String getSimulationName();
	/**
	 * sets whether the model alt is used in the 'name' of the
	 * menu item.
	 * @param showAltName
	 */
	public void setShowAltName(boolean showAltName);

	/**
	 * @return the isDefaultAction
	 */
	public boolean isDefaultAction();

	/**
	 * @param isDefaultAction the isDefaultAction to set
	 */
	public void setDefaultAction(boolean isDefaultAction);
}
