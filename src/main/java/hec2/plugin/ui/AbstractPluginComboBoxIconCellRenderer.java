package hec2.plugin.ui;

import hec2.model.ProgramOrderItem;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.plugin.model.ModelAlternative;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a model alternative (or a program name) in a combo box with the icon of its program's
 * plugin; the program's plugin is looked up by the subclass.
 */
public abstract class AbstractPluginComboBoxIconCellRenderer extends DefaultListCellRenderer
{
	public AbstractPluginComboBoxIconCellRenderer()
	{
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The superclass sets the text, colours and an empty icon for these values; only the icon
		// is changed here.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String program = null;
		if (value instanceof ModelAlternative)
		{
			program = ((ModelAlternative) value).getProgram();
		}
		else if (value instanceof String)
		{
			program = (String) value;
		}
		// Other value types, and programs with no plugin, keep the superclass's result with no
		// icon.
		SimplePlugin plugin = program != null ? getPlugin(program) : null;
		// Only a computable plugin's program order item supplies the icon; other plugins leave the
		// cell as text only.
		if (plugin instanceof ComputablePlugin)
		{
			ProgramOrderItem poi = ((ComputablePlugin) plugin).getProgramOrderItem();
			if (poi != null)
			{
				setIcon(poi.getIcon());
			}
		}
		// The same component is returned for every cell.
		return this;
	}

	/**
	 * @return the plugin for the program name, or null
	 */
	protected abstract SimplePlugin getPlugin(String program);
}
