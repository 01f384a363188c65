/*
 * Combo box cell renderer that supplies the abstract renderer's plugin lookup by finding each
 * program name's plugin through RtsPluginManager.
 */
package hec2.rts.plugin.ui;

import hec2.plugin.SimplePlugin;
import hec2.plugin.ui.AbstractPluginComboBoxIconCellRenderer;
import hec2.rts.plugin.RtsPluginManager;

public class PluginComboBoxIconCellRenderer extends AbstractPluginComboBoxIconCellRenderer
{
	private static final long serialVersionUID = 5433513228046192222L;
	
	@Override
	protected SimplePlugin getPlugin(String program)
	{
		return RtsPluginManager.getPlugin(program);
	}

}
