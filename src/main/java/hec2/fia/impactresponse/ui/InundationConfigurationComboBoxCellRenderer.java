package hec2.fia.impactresponse.ui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.swing.list.RmaListModel;

/**
 * Shows a rule's "A:B:C" location as a one-item combo box, as the editor of that column offers it.
 */
@SuppressWarnings("serial")
public class InundationConfigurationComboBoxCellRenderer extends JComboBox implements TableCellRenderer
{
	public InundationConfigurationComboBoxCellRenderer()
	{
		// The renderer is opaque so that the cell's background is painted behind the combo box.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// A new one-item model on every paint makes the combo box show only this cell's value. A
		// null value shows as an empty item.
		setModel(new RmaListModel(false, new Object[]{value != null ? value : ""}));
		setSelectedIndex(0);
		return this;
	}
}
