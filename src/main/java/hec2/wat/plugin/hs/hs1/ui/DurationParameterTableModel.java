/*
 * Table model with one read-only parameter-name column followed by one editable column per
 * duration of the HsHydroArtData; null data yields no columns.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import rma.swing.table.RmaTableModel;

public class DurationParameterTableModel extends RmaTableModel {
	protected HsHydroArtData _data;

	public DurationParameterTableModel(HsHydroArtData data) {
		_data = data;
	}

	/**
	 * Fires a structure change because the column count depends on the number of durations.
	 */
	public void setHsData(HsHydroArtData data) {
		_data = data;
		fireTableStructureChanged();
	}

	public int getColumnCount() {
		if (_data == null) {
			return 0;
		}
		return _data.getDurations().size() + 1;
	}

	public String getColumnName(int col) {
		if (_data == null) {
			return null;
		}
		if (col == 0) {
			return (HydrologicSamplingI18n.getI18n("HSPanel.Label.Parameters")
					.getText());
		} else if (_data.getDurations().size() >= col) {
			// Column 1 maps to the first duration in the collection's iteration order; with three
			// durations, columns 1 to 3 are named and any later column gets "".
			return ((_data.getDurations())).toArray()[col - 1].toString();
		} else {
			return "";
		}
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 0) {
			return false;
		} else {
			return true;
		}
	}
}
