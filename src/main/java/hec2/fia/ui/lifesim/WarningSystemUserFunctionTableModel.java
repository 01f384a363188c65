package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.WarningSystemFunction;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table model for the Warning System Function.
 */
public class WarningSystemUserFunctionTableModel extends AbstractRmaTableModel
{
	/**
	 * Stands as the model's function until setWarningSystemFunction replaces it;
	 * getWarningSystemFunction returns this object as given and copies no table values into it.
	 */
	WarningSystemFunction mFunction = new WarningSystemFunction();
	
	/**
	 * Creates a table model with the time and percent warned (day and night) columns.
	 */
	public WarningSystemUserFunctionTableModel()
	{
		m_columnNames = new String[3];
		m_columnNames[0] = "Time\n(minutes)";
		m_columnNames[1] = " \n% Warned\n(Day)";
		m_columnNames[2] = " \n% Warned\n(Night)";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}
	
	/**
	 * Column-major storage: index 0 holds times, 1 the day percent and 2 the night percent, so
	 * [col][row] matches the table's column order. Stays null until setWarningSystemFunction runs,
	 * and getRowCount and insertRow dereference it.
	 */
	double[][] mFunctionArray = null;
	
	/**
	 * Sets the warning system function for this table model.
	 * @param function 
	 */
	public void setWarningSystemFunction(WarningSystemFunction function)
	{
		mFunction = function;
		
		// The function's columns are time, day percent and night percent; a function without data
		// starts the table as 10 blank rows.
		double[][] tempArray = function != null ? function.getWarningSystemFunctionData() : null;
		if (tempArray == null || tempArray[0].length == 0)
		{
			// Create a temporary array with a default length of 10 (rows) and 3 columns.
			mFunctionArray = new double[3][10];
			// NEGATIVE_INFINITY marks a blank cell; getValueAt shows it as an empty string and the
			// validation loops skip it via isValidValue.
			Arrays.fill(mFunctionArray[0], Double.NEGATIVE_INFINITY);	// time column
			Arrays.fill(mFunctionArray[1], Double.NEGATIVE_INFINITY);	// notified fraction (day)
			Arrays.fill(mFunctionArray[2], Double.NEGATIVE_INFINITY);	// notified fraction (night)
		}
		else
		{
			mFunctionArray = new double[3][tempArray[0].length];
			System.arraycopy(tempArray[0], 0, mFunctionArray[0], 0, tempArray[0].length);
			System.arraycopy(tempArray[1], 0, mFunctionArray[1], 0, tempArray[1].length);
			System.arraycopy(tempArray[2], 0, mFunctionArray[2], 0, tempArray[2].length);
		}
		
		fireTableDataChanged();		
	}
	
	/**
	 * Inserts a new row of warning system function at position <em>row</em> with the contents of the provided vector.
	 * @param row
	 * @param rowData
	 */
	public void insertRow(int row, Vector rowData)
	{
		// Grows every column by one, then shifts rows at and after row down one slot. With 10 rows
		// and row = 3, elementCount - row = 7 values move from index 3 to index 4.
		double[][] tempData = mFunctionArray;
        mFunctionArray = new double[3][mFunctionArray[0].length + 1];
        System.arraycopy(tempData[0], 0, mFunctionArray[0], 0, tempData[0].length);
		System.arraycopy(tempData[1], 0, mFunctionArray[1], 0, tempData[1].length);
		System.arraycopy(tempData[2], 0, mFunctionArray[2], 0, tempData[2].length);
		
		int elementCount = tempData[0].length;
		System.arraycopy(mFunctionArray[0], row, mFunctionArray[0], row+1, elementCount - row);
		// Each column reads its value only when the vector has more elements than that column's
		// index, so a shorter vector leaves the remaining columns blank.
		mFunctionArray[0][row] = (rowData.size() > 0 ? RMAIO.parseDouble(rowData.get(0)) : Double.NEGATIVE_INFINITY);

		System.arraycopy(mFunctionArray[1], row, mFunctionArray[1], row+1, elementCount - row);
		mFunctionArray[1][row] = (rowData.size() > 1 ? RMAIO.parseDouble(rowData.get(1)) : Double.NEGATIVE_INFINITY);

		System.arraycopy(mFunctionArray[2], row, mFunctionArray[2], row+1, elementCount - row);
		mFunctionArray[2][row] = (rowData.size() > 2 ? RMAIO.parseDouble(rowData.get(2)) : Double.NEGATIVE_INFINITY);
		
		fireTableDataChanged();
	}
	
	/**
	 * Returns the number of rows in this model.
	 * @return 
	 */
    @Override
    public int getRowCount() 
	{
		return mFunctionArray[0].length;
    }

	/**
	 * Validates the table data and returns the <em>WarningSystemFunction</em> object for this model.
	 * @return 
	 * @throws java.io.IOException if the table data is not valid
	 */
	public WarningSystemFunction getWarningSystemFunction() throws java.io.IOException
	{		
		if (getRowCount() > 0)
		{						
			// An empty table skips every check. Otherwise the first time must be exactly 0; a
			// blank first cell fails too, since NEGATIVE_INFINITY is not 0.
			if (mFunctionArray[0][0] != 0.0)
			{
				throw new java.io.IOException("Warning System Function must begin at time 0.");
			}
			
			// Check to make sure the times are monotonically increasing.
			int numRows = getRowCount();
			for (int i = 1; i < numRows; i++)
			{
				// Adjacent pairs are compared only when both cells hold valid values, so a blank
				// cell between two entries is not compared with either neighbour. Equal neighbours
				// fail, so each column must strictly increase.
				if ((RMAConst.isValidValue(mFunctionArray[0][i-1]) && 
						RMAConst.isValidValue(mFunctionArray[0][i]) && 
						(mFunctionArray[0][i-1] >= mFunctionArray[0][i])) || 
					(RMAConst.isValidValue(mFunctionArray[1][i-1]) && 
						RMAConst.isValidValue(mFunctionArray[1][i]) && 
						(mFunctionArray[1][i-1] >= mFunctionArray[1][i])) || 
					(RMAConst.isValidValue(mFunctionArray[2][i-1]) &&
						RMAConst.isValidValue(mFunctionArray[2][i]) && 
						(mFunctionArray[2][i-1] >= mFunctionArray[2][i])) )
				{
					throw new java.io.IOException("Warning System must be monotonically increasing.");
				}
			}
			
			// Check to make sure the percents aren't above 100.
			for (int i = 0; i < numRows; i++)
			{
				if ((RMAConst.isValidValue(mFunctionArray[1][i]) && (mFunctionArray[1][i] > 100.0)) || 
					(RMAConst.isValidValue(mFunctionArray[2][i]) && (mFunctionArray[2][i] > 100.0)))
				{
					throw new java.io.IOException("Warning System cannot have a value above 100%.");
				}
			}

		}
		return mFunction; 
	}
	
	/**
	 * Sets the value at the location defined by <em>row</em> and <em>col</em>.
	 * @param value
	 * @param row
	 * @param col
	 */
    @Override
    public void setValueAt(Object value, int row, int col) 
	{
		// Out-of-range cells are ignored silently, and no table event fires for a valid edit
		// either.
		if (col < 0 || col >= getColumnCount())
		{
			return;
        }
		if (row < 0 || row >= getRowCount())
		{
			return;
		}

		mFunctionArray[col][row] = RMAIO.parseDouble(value);
    }
	
	public void saveData() throws java.io.IOException
	{
	}

	/**
	 * Returns the value at the given cell, or an empty string if the stored value is undefined.
	 * @param row
	 * @param col
	 */
    @Override
    public Object getValueAt(int row, int col) 
	{
		if (col < 0 || col >= getColumnCount())
		{
			return null;
		}
		if (row < 0 || row >= getRowCount())
		{
			return null;
		}										
		
		// Blank cells show as an empty string rather than a number.
		return (RMAConst.isValidValue(mFunctionArray[col][row]) ? Double.valueOf(mFunctionArray[col][row]) : "");
    }
}
