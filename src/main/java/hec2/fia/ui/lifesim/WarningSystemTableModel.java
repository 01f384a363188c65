/*
 * Edits a warning curve of time against percent warned, plus the error columns for one chosen
 * error distribution. All values live in eight parallel column arrays in mData, and
 * Double.NEGATIVE_INFINITY marks a blank cell. activeColumns maps each visible column to one of
 * those arrays, so switching distribution hides columns without discarding their data. setData
 * loads a curve followed by 100 blank rows; cell edits, insertions and deletions then change mData
 * in place. saveData copies the fully filled rows of the visible columns into a WarningSystemData.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.WarningSystemFunction;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class WarningSystemTableModel extends AbstractRmaTableModel {

	/**
	 * Indexes into mData for each distribution's error columns; mData column 0 is time and column
	 * 1 is percent warned.
	 */
	private static int NONE_COLUMN = 0;
	private static int NORMAL_COLUMN = 2;
	private static int LOGNORMAL_COLUMN = 3;
	private static int TRI_MIN_COLUMN = 4;
	private static int TRI_MAX_COLUMN = 5;
	private static int UNI_MIN_COLUMN = 6;
	private static int UNI_MAX_COLUMN = 7;
	
	/**
	 * Until a distribution type is set, the table shows percent warned and the standard deviation
	 * column, without the time column.
	 */
	int activeColumns[] = new int[] {1,2};
	
	// Time, % warned, std dev, log10 std dev, triangular min/max, uniform min/max
	double[][] mData = new double[8][0];
    /**
     * Starts with eight empty columns, so the table has zero rows before setData or addRow.
     */
    WarningSystemFunction mFunction = new WarningSystemFunction();
    
    private int mErrorDisributionType;

    public WarningSystemTableModel() {
            m_columnNames = new String[8];
            this.m_columnNames[0] = " \nTime\n" +
                                    "(minutes)";
            this.m_columnNames[1] = " \n" +
                                    " \n" +
                                    "% Warned";
            this.m_columnNames[2] = "Standard\n" +
                                    "Deviation\n" +
                                    "of Error";
            this.m_columnNames[3] = "Log10\n" +
                                    "Standard\n" +
                                    "Deviation";
            this.m_columnNames[4] = " \n" +
                                    "Minimum\n" +
                                    "Error";
            this.m_columnNames[5] = " \n" +
                                    "Maximum\n" +
                                    "Error";
            this.m_columnNames[6] = " \n" +
                                    "Minimum\n" +
                                    "Error";
            this.m_columnNames[7] = " \n" +
                                    "Maximum\n" +
                                    "Error";
    
    }

    @Override
	public String getColumnName(int columnIndex) {
		// The visible index is mapped through activeColumns, so the header matches the mData
		// column shown. For example, with type 3, visible column 2 gets the header of column 4.
		return super.getColumnName(activeColumns[columnIndex]);
	}

	@Override
	public int getColumnCount() {
		return activeColumns.length;
	}

	public void setErrorDistributionType(int errorDistribtionType)
	{
		mErrorDisributionType = errorDistribtionType;
        // Only the visible columns change; mData keeps every column, so values typed under another
        // distribution reappear when that type is chosen again. Unknown types fall back to time
        // and percent warned.
        switch (errorDistribtionType)
        {
        case 0:
    		activeColumns = new int[] {0,1};
            break;
        case 1:
    		activeColumns = new int[] {0,1,NORMAL_COLUMN};
            break;     
        case 2: 
    		activeColumns = new int[] {0,1,LOGNORMAL_COLUMN};
            break;            
        case 3:
    		activeColumns = new int[] {0,1,TRI_MIN_COLUMN,TRI_MAX_COLUMN};
            break;  
        case 4:
    		activeColumns = new int[] {0,1,UNI_MIN_COLUMN,UNI_MAX_COLUMN};
            break;                          
        default:
    		activeColumns = new int[] {0,1};
        }
        // A structure change is fired because the number of columns may differ.
        fireTableStructureChanged();
    }

        public void setData(double[][] function, int errorDistribtionType, boolean editable) {
            cellEditable=editable;
            int numColumns = 2;
            // function is indexed [column][row], and its column count must match the type: 2 for
            // type 0, 3 for types 1 and 2, 4 for types 3 and 4. A null function becomes empty
            // columns of that count. An unknown type is logged and rejected before mData changes,
            // though cellEditable has already been set.
            switch (errorDistribtionType) {
                case 0: numColumns = 2;
                if (function == null) {
                    function = new double[numColumns][0];
                    break;
                }
                if (function.length != numColumns) {
                    throw new IllegalArgumentException(
                            "Invalid function column size for Distribution: " + ErrorDistributionType.getErrorDistributionString(errorDistribtionType));
                }
                break;
                case 1:
                case 2: numColumns = 3;
                if (function == null) {
                    function = new double[numColumns][0];
                    break;
                }
                if (function.length != numColumns) {
                    throw new IllegalArgumentException(
                            "Invalid function column size for Distribution: " + ErrorDistributionType.getErrorDistributionString(errorDistribtionType));
                }
                break;
                case 3:
                case 4: numColumns = 4;
                if (function == null) {
                    function = new double[numColumns][0];
                    break;
                }
                if (function.length != numColumns) {
                    throw new IllegalArgumentException(
                            "Invalid function column size for Distribution: " + ErrorDistributionType.getErrorDistributionString(errorDistribtionType));
                }
                break;
                default:
                Logger.getLogger(WarningSystemFunction.class.getName()).log(Level.SEVERE, "Invalid Error distriution type at WarningSystemFunction.setWarningSystemFunctionData()");
                throw new IllegalArgumentException("Invalid error distribution type: " + errorDistribtionType);        
            }
        
            mErrorDisributionType = errorDistribtionType;
            
            // 100 blank rows follow the loaded points for new entries. A 5-point curve gives 105
            // rows, and rows 5 to 104 hold NEGATIVE_INFINITY in every column.
            int numRows = function[0].length+100;
            mData = new double[8][numRows];
            for(int i = 0; i < mData.length; i++) {
                Arrays.fill(mData[i], Double.NEGATIVE_INFINITY);
            }
            
            System.arraycopy(function[0], 0, mData[0], 0, function[0].length);
            System.arraycopy(function[1], 0, mData[1], 0, function[1].length);
        switch (errorDistribtionType)
        {
        case 0:
    		activeColumns = new int[] {0,1};
            break;
        case 1:
    		activeColumns = new int[] {0,1,NORMAL_COLUMN};
    	    // Error columns copy function[0].length values, so each error array must be at least
    	    // as long as the time array or arraycopy throws.
    	    System.arraycopy(function[2], 0, mData[NORMAL_COLUMN], 0, function[0].length);
            break;     
        case 2: 
    		activeColumns = new int[] {0,1,LOGNORMAL_COLUMN};
    	    System.arraycopy(function[2], 0, mData[LOGNORMAL_COLUMN], 0, function[0].length);
            break;            
        case 3:
    		activeColumns = new int[] {0,1,TRI_MIN_COLUMN,TRI_MAX_COLUMN};
    	    System.arraycopy(function[2], 0, mData[TRI_MIN_COLUMN], 0, function[0].length);
    	    System.arraycopy(function[3], 0, mData[TRI_MAX_COLUMN], 0, function[0].length);
            break;  
        case 4:
    		activeColumns = new int[] {0,1,UNI_MIN_COLUMN,UNI_MAX_COLUMN};
    	    System.arraycopy(function[2], 0, mData[UNI_MIN_COLUMN], 0, function[0].length);
    	    System.arraycopy(function[3], 0, mData[UNI_MAX_COLUMN], 0, function[0].length);
            break;                          
        default:
    		activeColumns = new int[] {0,1};
            Logger.getLogger(WarningSystemFunction.class.getName()).log(Level.SEVERE, "Invalid Error distriution type at WarningSystemFunction.setWarningSystemFunctionData()");
            throw new IllegalArgumentException("Invalid error distribution type: " + errorDistribtionType);
        }
        
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        if(mData == null) {
            return 0;
        }
        else {
            // Every slot is counted, including the blank padding rows.
            return mData[0].length;
        }
    }
    
    boolean cellEditable = false;

    @Override
    public boolean isCellEditable(int row, int col) {
       return cellEditable;
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
	if(col < 0 || col >= getColumnCount()) {
		return;
	}
	if(row < 0 || row >= getRowCount()) {
		return;
	}
        
        // The visible column is mapped to its mData column, and RMAIO.parseDouble turns the
        // editor's value into a number; no table event is fired.
        int truColumn = activeColumns[col];
        mData[truColumn][row] = RMAIO.parseDouble(value);
    }
    
    public class WarningSystemData {
        /**
         * Holder returned by saveData; function is indexed [visible column][row] in activeColumns
         * order, and name is not set here.
         */
        String name;
        double[][] function;
        int errorDistributionType;
    }
    
    /**
     * The count keeps only rows with every active column valid. The copy then takes those same
     * rows in order, skipping any blank or partly filled rows between them.
     */
    public WarningSystemData saveData() throws IOException {
        WarningSystemData wsd = new WarningSystemData();
        // The type is copied so the result can go back into setData with a matching column count.
        wsd.errorDistributionType = mErrorDisributionType;
        
        int rowCount = getRowCount();
        int validRows = 0;
        for(int i = 0; i < rowCount; i++) {
            boolean validRow = true;
            for(int j = 0; j < activeColumns.length; j++) {
                int col = activeColumns[j];
                validRow &= RMAConst.isValidValue(mData[col][i]);
            }
            if(validRow) {
                validRows++;
            }
        }
        // Only active columns are saved, so type 3 gives four arrays; values left in hidden
        // columns are not included.
        wsd.function = new double[activeColumns.length][validRows];
        int k = 0;
        for(int i = 0; i < rowCount && k < validRows; i++) {
            boolean validRow = true;
            for(int j = 0; j < activeColumns.length; j++) {
                validRow &= RMAConst.isValidValue(mData[activeColumns[j]][i]);
            }
            if(!validRow) {
                continue;
            }
            for(int j = 0; j < activeColumns.length; j++) {
                int col = activeColumns[j];
                if(RMAConst.isValidValue(mData[col][i])) {
                    wsd.function[j][k] = mData[col][i];
                }
            }
            k++;
        }
        return wsd;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if(col < 0 || col >= getColumnCount()) {
            return null;
        }
        if(row < 0 || row >= getRowCount()) {
            return null;
        }
        
        int truColumn = activeColumns[col];
        // Blank cells are returned as an empty string rather than negative infinity.
        return mData[truColumn][row] == Double.NEGATIVE_INFINITY ? "" : mData[truColumn][row];
    }
    
	public void addRow(Vector newRow)
	{
		double[][] tempData = mData;
		int rowCount = getRowCount();
		// Appends one row: each old column is copied into an array one slot longer, and the new
		// last slot stays NEGATIVE_INFINITY.
		mData = new double[8][rowCount+1];
		for(int i = 0; i < mData.length; i++) {
                    Arrays.fill(mData[i], Double.NEGATIVE_INFINITY);
                    System.arraycopy(tempData[i], 0, mData[i], 0, tempData[i].length);
                }
	}

	/**
	 * Delete a row from the table model.
	 * @param index - The 0 based index of the row to delete.
	 */
	public void deleteRow(int index) {
		double[][] tempData = mData;
                // The arrays keep their length: rows after index move up one and the last slot
                // becomes blank. With 5 rows and index 1, numMoved is 3, rows 2 to 4 move to 1 to
                // 3, and row 4 is left NEGATIVE_INFINITY.
                mData = new double[8][tempData[0].length];
                for(int i = 0; i < mData.length; i++) {
                    Arrays.fill(mData[i], Double.NEGATIVE_INFINITY);
                }
                int numMoved= mData[0].length - index - 1;
                for (int column = 0; column < mData.length; column++) {
                    System.arraycopy(tempData[column], 0, mData[column], 0, index);
                    if(numMoved > 0) {
                        System.arraycopy(tempData[column], index + 1, mData[column], index, numMoved);
                    }
                }
                fireTableRowsDeleted(index,index);
	}

	/**
	 * Insert a row into the table model.
	 * @param row - The index where the new row should be inserted.
	 * @param rowData - The data associated with the new row.
	 */
	public void insertRow( int row, Vector rowData )
	{
		insertRows(row, 1, rowData);
	}

	public void insertRows( int row, int cnt, Vector rowData )
	{
                // numRows counts rows with a valid time. The shift below treats rows 0 to
                // numRows-1 as the filled block, and an insert point past that block is ignored.
                int numRows = computeValidRows();
                if(row > numRows) {
                    return;
                }
                
		// The arrays grow only when every slot already holds a valid time; otherwise the blank
		// rows at the end take up the shifted rows.
		if(numRows == mData[0].length) {
                    ensureCapacity(numRows+cnt);
                }
                
                    // System.arraycopy handles overlapping source and destination, so each column
                    // can shift inside its own array. All eight columns move, so hidden columns
                    // stay aligned with the visible ones.
                    System.arraycopy(mData[0], row, mData[0], row+cnt, numRows - row);
                    System.arraycopy(mData[1], row, mData[1], row+cnt, numRows - row);
                    System.arraycopy(mData[2], row, mData[2], row+cnt, numRows - row);
                    System.arraycopy(mData[3], row, mData[3], row+cnt, numRows - row);
                    System.arraycopy(mData[4], row, mData[4], row+cnt, numRows - row);
                    System.arraycopy(mData[5], row, mData[5], row+cnt, numRows - row);
                    System.arraycopy(mData[6], row, mData[6], row+cnt, numRows - row);
                    System.arraycopy(mData[7], row, mData[7], row+cnt, numRows - row);
                
		// Element i of rowData fills mData column i, not visible column i. Missing elements become
		// NEGATIVE_INFINITY, which is also the default passed to RMAIO.parseDouble, and every
		// inserted row gets the same values.
		for(int rowIndex = row; rowIndex < row+cnt; rowIndex++) {
                    for(int columnIdx = 0; columnIdx < mData.length; columnIdx++) {
                        if(columnIdx < rowData.size()) {
                            mData[columnIdx][rowIndex] = RMAIO.parseDouble(rowData.get(columnIdx), Double.NEGATIVE_INFINITY);
                        }
                        else {
                            mData[columnIdx][rowIndex] = Double.NEGATIVE_INFINITY;
                        }
                    }
                }
		
		fireTableRowsInserted(row, row+cnt-1);
	}

        private void ensureCapacity(int minCapacity) {
            int oldCapacity = mData[0].length;
            if (minCapacity > oldCapacity) {
                // The arrays grow by at least 10 slots: from 105 rows, a need for 106 gives 115,
                // while a need for 120 gives 120.
                int capacityIncrement = 10;
                int newCapacity = (oldCapacity + capacityIncrement);
                if (newCapacity < minCapacity) {
                    newCapacity = minCapacity;
                }
            
                mData[0] = copyOf(mData[0], newCapacity);
                mData[1] = copyOf(mData[1], newCapacity);
                mData[2] = copyOf(mData[2], newCapacity);
                mData[3] = copyOf(mData[3], newCapacity);
                mData[4] = copyOf(mData[4], newCapacity);
                mData[5] = copyOf(mData[5], newCapacity);
                mData[6] = copyOf(mData[6], newCapacity);
                mData[7] = copyOf(mData[7], newCapacity);
            }
        }
  
        public double[] copyOf(double[] original, int newLength) {
            double[] copy = new double[newLength];
            // New slots past the original length start blank; a newLength shorter than the
            // original truncates it.
            Arrays.fill(copy, Double.NEGATIVE_INFINITY);
            System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
            return copy;
        }
        
        private int computeValidRows() {
                int numRows = 0;
                for(int i = 0; i < getRowCount(); i++) {
                    // Only the time column is checked, so a row with values in other columns only
                    // is not counted.
                    if(RMAConst.isValidValue(mData[0][i])) {
                        numRows++;
                    }
                }
                return numRows;
        }

} // WarningSystemTableModel
