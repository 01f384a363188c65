/*
 * Backs the rating curve table with one row per RatingCurveDefinition and eight columns: CCP
 * location, DSS file path and the six pathname parts. setData fills the rows with new definition
 * objects built from the given list, and setValueAt changes those objects in place. commitData
 * hands back another set of new objects built from them, so neither the input list nor the
 * returned list is the live row list.
 */
package hec2.fia.computationpoints.ui;

import com.rma.io.RmaFile;

import hec2.fia.computationpoints.model.RatingCurveDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RatingCurveTableModel extends AbstractTableModel {
	List<RatingCurveDefinition> mDataList = new ArrayList<RatingCurveDefinition>();
	List<RatingCurveDefinition> mUpdatedDataList = new ArrayList<RatingCurveDefinition>();
	/**
	 * getColumnName and getColumnCount both come from this array, so the eight labels fix the
	 * column count.
	 */
	String[] mColumnLabels = new String[0];

	public RatingCurveTableModel() {
		mColumnLabels = new String[]{"CCP Location", "DSS File", "A Part", "B Part", "C Part", "D Part", "E Part", "F Part"};
	}

	public RatingCurveDefinition getRatingCurveDefinition(int row) {
		// Out-of-range rows, including -1 for no selection, give null instead of an exception.
		if (row < 0 || row >= getRowCount()) {
			return null;
		}

		return mDataList.get(row);
	}

	public void setRatingCurveDefinition(int row, RatingCurveDefinition def) {
		// Out-of-range rows are ignored. On a valid row the replacement is followed by an update
		// event so that views repaint that row.
		if (row < 0 || row >= getRowCount()) {
			return;
		}

		mDataList.set(row, def);
		fireTableRowsUpdated(row, row);
	}

	@Override
    public String getColumnName(int column) {
        return mColumnLabels[column];
    }

	public int getRowCount() {
		return mDataList.size();
	}

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Column 0, the CCP location, is read-only, while the file and the six parts can be typed
        // in.
        return columnIndex == 0 ? false : true;
    }

	public int getColumnCount() {
		return mColumnLabels.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		RatingCurveDefinition rcd = mDataList.get(rowIndex);
		switch (columnIndex) {
			case 0: return rcd.getCCPName();
			// A row with no file shows an empty string. Typing into this column builds an RmaFile
			// from the text, and a null value clears the file.
			case 1: return rcd.getDssFile() != null ? rcd.getDssFile().getAbsolutePath() : "";
			case 2: return rcd.getAPart();
			case 3: return rcd.getBPart();
			case 4: return rcd.getCPart();
			case 5: return rcd.getDPart();
			case 6: return rcd.getEPart();
			case 7: return rcd.getFPart();
		}
		return null;
	}

	@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		RatingCurveDefinition rcd = mDataList.get(rowIndex);
		switch (columnIndex) {
			// A null value becomes an empty string for the text columns, so the getters return ""
			// rather than null after an edit.
			case 0: rcd.setCCPName(aValue != null ? aValue.toString() : ""); break;
			case 1: rcd.setDssFile(aValue != null ? new RmaFile(aValue.toString()) : null); break;
			case 2: rcd.setAPart(aValue != null ? aValue.toString() : ""); break;
			case 3: rcd.setBPart(aValue != null ? aValue.toString() : ""); break;
			case 4: rcd.setCPart(aValue != null ? aValue.toString() : ""); break;
			case 5: rcd.setDPart(aValue != null ? aValue.toString() : ""); break;
			case 6: rcd.setEPart(aValue != null ? aValue.toString() : ""); break;
			case 7: rcd.setFPart(aValue != null ? aValue.toString() : ""); break;
			default: break;
		}
	}

	void setData(List<RatingCurveDefinition> ratingCurves) {
		// The list is rebuilt from scratch, so the rows previously held are dropped before the
		// change event fires.
		mDataList = new ArrayList<RatingCurveDefinition>();
		for (RatingCurveDefinition ratingCurveDefinition : ratingCurves) {
			mDataList.add(new RatingCurveDefinition(ratingCurveDefinition));
		}
		fireTableDataChanged();
	}

	public List<RatingCurveDefinition> commitData() {
		List<RatingCurveDefinition> savedData = new ArrayList<RatingCurveDefinition>();
		for (RatingCurveDefinition ratingCurveDefinition : mDataList) {
			savedData.add(new RatingCurveDefinition(ratingCurveDefinition));
		}
		return savedData;
	}

}
