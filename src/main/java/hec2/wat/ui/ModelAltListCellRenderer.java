package hec2.wat.ui;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a model alternative, in a list, combo box or table cell, by its name with the icon of its
 * program.
 */
public class ModelAltListCellRenderer extends DefaultTableCellRenderer implements ListCellRenderer<Object>
{
	/**
	 * This class is itself the table's label, so lists get their own label and list and table
	 * cells share no state.
	 */
	private final DefaultListCellRenderer _listRenderer = new DefaultListCellRenderer();

	public ModelAltListCellRenderer()
	{
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel label = (JLabel) _listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Set for every cell, null included, because the label is reused and would otherwise keep
		// the previous cell's icon.
		label.setIcon(getIcon(value));
		return label;
	}

	@Override
	protected void setValue(Object value)
	{
		super.setValue(value);
		// After super.setValue, which sets the text; a value that is not an alternative clears the
		// icon.
		setIcon(getIcon(value));
	}

	/** The icon of the program order item of the alternative's plug-in; null for anything else. */
	private static Icon getIcon(Object value)
	{
		if (value instanceof ModelAlternative)
		{
			SimpleWatPlugin plugin = WatPluginManager.getPlugin(((ModelAlternative) value).getProgram());
			// A program with no plug-in, or one that is not a WatPlugin, gives no icon.
			ProgramOrderItem poi = plugin instanceof WatPlugin ? ((WatPlugin) plugin).getProgramOrderItem() : null;
			return poi == null ? null : poi.getIcon();
		}
		return null;
	}
}
