/*
 * Common contract for plugin actions: a Swing Action that reports its plugin, command and label,
 * carries a model alternative, and names its kind through PluginActionType.
 */
package hec2.plugin.action;

import hec2.plugin.model.ModelAlternative;

import javax.swing.Action;

public interface IPluginAction extends Action
{
	public String getPluginName();
	public String getCommand();
	public String getLabel();
	public ModelAlternative getModelAlternative();
	public void setModelAlternative(ModelAlternative malt);
	/**
	 * @return the type
	 */
	public abstract PluginActionType getType();
}
