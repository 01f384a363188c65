/*
 * Backs a two-column editable table of optional import values, pairing a
 * CriticalInfrastructureField with its text value for each row. All 200 rows are created empty up
 * front and never added or removed, so edits only overwrite existing rows. setValueAt writes into
 * a row and getValueAt reads the same slot back. Column headers come from the package resource
 * bundle.
 */
package hec2.fia.criticalinfrastructure.ciimport.ui;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The table model to be used for the optional data table in the Critical Infrastructure import panel.  This allows us to track the fields and values being imported
 * for an individual shapefile row.
 */
public class CriticalInfrastructureOptionalDataTableModel extends AbstractTableModel
{
	/**
	 * The row count never changes: the constructor creates exactly this many rows, so getRowCount
	 * can return it and indices 0 to 199 are valid for mTable.get.
	 */
	private static final int NUM_ROWS = 200;
	
	/**
	 * Construct a new model
	 */
	public CriticalInfrastructureOptionalDataTableModel() {
		
		// mTable is initialized at its declaration, which runs before this body, so rows can be
		// added here; each starts with no field and an empty value.
		for(int i = 0; i < NUM_ROWS; i++) {
			mTable.add(new RowData(null, ""));
		}
		
		mColumnNames = new String[2];
		mColumnNames[0] = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ciimport/ui/Bundle").getString("CriticalInfrastructure.Import.Table.Column0.label");
		mColumnNames[1] = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ciimport/ui/Bundle").getString("CriticalInfrastructure.Import.Table.Column1.label");
	}
	

	@Override
	public int getRowCount() { return NUM_ROWS; }

	@Override
	public int getColumnCount() { return 2; }

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		RowData rd = mTable.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			// A non-null value that is not a CriticalInfrastructureField throws ClassCastException
			// here; null clears the field.
			rd.col0 = (CriticalInfrastructureField)aValue;
			break;
		case 1:
			// Null is stored as an empty string, so an edit through here never leaves null in
			// column 1.
			rd.col1 = aValue != null ? aValue.toString() : "";
			break;
		default:
			break;
		}

	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 0 ? CriticalInfrastructureField.class : String.class;
	}
	
	@Override
	public String getColumnName(int column) {
		// Only indices 0 and 1 exist; any other column throws ArrayIndexOutOfBoundsException.
		return mColumnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		RowData rd = mTable.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			return rd.col0;
		case 1:
			return rd.col1;
		default:
			return null;
		}		
	}
	
	private static class RowData {
		CriticalInfrastructureField col0;
		String col1;
		
		public RowData(CriticalInfrastructureField c0, String c1) {
			this.col0 = c0;
			this.col1 = c1;
		}
	}
	
	
	List<RowData> mTable = new ArrayList<RowData>();
	String[] mColumnNames;
}
