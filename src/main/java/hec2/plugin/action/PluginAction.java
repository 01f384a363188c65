/*
 * Base Swing action that stores a label, plugin name and command once, at construction. The label
 * also becomes the initial NAME. Subclasses may later change NAME, while getLabel keeps returning
 * the original text.
 */
package hec2.plugin.action;

import javax.swing.AbstractAction;

public abstract class PluginAction extends AbstractAction
{
	static final long serialVersionUID = -832520748652600544L;

	private String _pluginName;

	private String _command;

	private String _label;

	public PluginAction(String label, String pluginName, String actionCmd)
	{
		super(label);
		_label =  label;
		_pluginName = pluginName;
		_command = actionCmd;

	}

	public String getPluginName()
	{
		return _pluginName;
	}

	public String getCommand()
	{
		return _command;
	}

	public String getLabel()
	{
		return _label;
	}
}
