/*
 * Combo box renderer whose only customization resolves each program name to its plugin through the
 * plugin manager's static lookup.
 */
package hec2.wat.plugin.ui;

import hec2.plugin.SimplePlugin;
import hec2.plugin.ui.AbstractPluginComboBoxIconCellRenderer;
import hec2.wat.plugin.WatPluginManager;

/**
 * Renderer for plugin comboboxes.
 */
public class PluginComboBoxIconCellRenderer extends AbstractPluginComboBoxIconCellRenderer 
{
	private static final long serialVersionUID = 5433513228046192222L;
	  
	protected SimplePlugin getPlugin(String program)
	{
		return WatPluginManager.getPlugin(program);
	}
}
