package hec2.wat.editors.simulation;

import hec2.model.ProgramOrderItem;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import rma.swing.RmaImage;
import rma.swing.RmaJLabel;
import rma.swing.table.RmaCellRenderer;

/**
 * Cell renderer that shows the timemodification icon for certain ProgramOrderItems.
 *  
 */
public class TimeWindowProgramItemCellRenderer extends RmaCellRenderer {

	/**
	 * Null when built through the label constructor alone; the public icon constructor sets it
	 * after chaining.
	 */
	private Icon _timeIcon = null;

	/**
	 * Creates a TimeWindowProgramItemCellRenderer
	 */
	public TimeWindowProgramItemCellRenderer() {
		// Default icon for time window items, loaded from the image resources.
		this(RmaImage.getImageIcon("Images/wat/timemod18.gif"));
	}

	/**
	 * Creates a TimeWindowProgramItemCellRenderer with a specific icon to display
	 * for time window program items.
	 * @param icon Icon to show. 
	 */
	public TimeWindowProgramItemCellRenderer(Icon icon) {
		this(new RmaJLabel(icon, SwingConstants.LEFT));
		_timeIcon = icon;
	}

	/**
	 * Creates a TimeWindowProgramItemCellRenderer
	 * @param label the RmaJLabel to use in this cell renderer.
	 */
	private TimeWindowProgramItemCellRenderer(RmaJLabel label) {
		super(label);
		// Text is placed left of the icon, so the time icon shows after the item name.
		label.setHorizontalTextPosition(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A cell follows the table's enabled state; with no table it stays enabled.
		comp.setEnabled(table == null || table.isEnabled());

		if (value != null && value instanceof ProgramOrderItem) {
			ProgramOrderItem poi = (ProgramOrderItem) value;
			// Only time window items get the icon. The label is reused, so other rows have
			// their icon cleared.
			if (comp instanceof JLabel) {
				JLabel label = (JLabel) comp;
				label.setIcon(PoiAltTimeModel.isTimeWindowOrderItem(poi) ? _timeIcon : null);
			}
		}

		return comp;
	}
}
