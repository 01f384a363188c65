package hec2.fia.ui.lifesim;

import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.ui.StructureTableModel;

import java.util.Map;

/**
 * Used to display structure data in a table
 */
public class StructureTimeTableModel extends StructureTableModel {

	/**
	 * Construct a table model with a given structure manager and default
	 * Column names
	 * @param sm the structure manager
	 */
	public StructureTimeTableModel(StructureManager sm) {
		// Uses the time delegate and sets two fixed headers, name then evacuation time.
		super(StructureTimeTableDelegate.class.getName(), null, sm, null);
		
		m_columnNames = new String[]{"Structure Name", "Evacuation Time (minutes)"};
	}

	/**
	 * Construct a table model given all the table column names
	 * @param delegateClass
	 * @param colNames
	 * @param sm
	 * @param filteredIds
	 */
	public StructureTimeTableModel(String delegateClass, String[] colNames,
		StructureManager sm, long[] filteredIds) {
		
			super(delegateClass, colNames, sm, filteredIds);
	}
	
	/**
	 * For columns other than the first, if the value is null
	 * then we need to see if we have a stored time interface for the structure
	 */
	@Override
	public Object getValueAt(int row, int col) {
		Object value = super.getValueAt(row, col);
		if (col == 0)
			return value;
		if (value == null) {
			Object name = super.getValueAt(row, 0);
			if (name == null)
				return null;
			// The map must be set through setTime before a null cell is read, or this throws. The
			// value found is written back into the row so later reads skip the lookup.
			Object time = mTimeMap.get(name.toString());
			setValueAt(time, row, col);
			return time;
		}
		return value;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		super.setValueAt(aValue, rowIndex, columnIndex);
	}

	Map<String,TimeInterface> mTimeMap = null;
	
	/**
	 * Specify the structure name to time map.
	 * @param timeMap
	 */
	public void setTime(Map<String,TimeInterface> timeMap) {

		mTimeMap = timeMap;

	}


	/**
	 * When a table is being saved.
	 * Call this method to merge all the structure trigger time, and populate
	 * the referenced map.
	 */
	public void commitData() {

		// The map passed to setTime is cleared and refilled in place, so the caller holding it
		// sees the result. Rows with no name or no TimeInterface in column 1 are left out.
		for (int i=0; i < getRowCount(); i++)
			getTrigger(i);
		mTimeMap.clear();
		for (int i=0; i < getRowCount(); i++) {
			Object iaName = getValueAt(i, 0);
			if (iaName != null) {
				TimeInterface trigger = getTrigger(i);
				if (trigger != null)
					mTimeMap.put(iaName.toString(), trigger);
			}
		}
	}	

	private TimeInterface getTrigger(int i) {
		TimeInterface trigger = null;

		Object value = getValueAt(i, 1);
		if (value instanceof TimeInterface)
				trigger = (TimeInterface) value;

		return trigger;
	}
}
