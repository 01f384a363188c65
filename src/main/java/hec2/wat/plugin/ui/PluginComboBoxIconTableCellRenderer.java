/*
 * Table cell renderer that reuses the inherited combo box rendering, then fits the combo with the
 * plugin icon list renderer and greys the cell out when the table is absent or disabled.
 */
package hec2.wat.plugin.ui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

import rma.swing.table.ComboBoxRenderer;

public class PluginComboBoxIconTableCellRenderer extends ComboBoxRenderer
{
	private static final long serialVersionUID = -5910792651089542316L;
	/**
	 * Shared by every combo this renderer hands out; the no-argument constructor makes its own
	 * instance.
	 */
	private PluginComboBoxIconCellRenderer _listCellRenderer;
	
	public PluginComboBoxIconTableCellRenderer()
	{
		_listCellRenderer = new PluginComboBoxIconCellRenderer();
	}
	
	public PluginComboBoxIconTableCellRenderer(PluginComboBoxIconCellRenderer listCellRenderer)
	{
		_listCellRenderer = listCellRenderer;
	}

	/**
	 * Overridden method to provide PluginComboBoxIconCellRenderer
	 */
	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		Component comp = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		
		if(comp instanceof JComboBox)
		{
			JComboBox combo = (JComboBox)comp;
			ListCellRenderer renderer = combo.getRenderer();
			// The type check means the list renderer is swapped only once per combo; later calls
			// find the plugin renderer already installed.
			if(!(renderer instanceof PluginComboBoxIconCellRenderer))
				combo.setRenderer(_listCellRenderer);
		}
		
		if(table == null || !table.isEnabled())
			comp.setEnabled(false);
		
		return comp;
	}
	
}
