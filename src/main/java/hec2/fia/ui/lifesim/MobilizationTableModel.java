/*
 * Edits a mobilization function as a six-column grid of doubles padded with blank rows, where a
 * blank cell holds Double.NEGATIVE_INFINITY, and shows only the columns the current error
 * distribution type needs. setDistributionType or setMobilizationFunction picks the visible layout
 * through activeColumns, which maps each visible column to a data column. getValueAt and
 * setValueAt translate through that map. saveData trims the grid to the rows with a valid time,
 * runs the validators on every visible cell, and writes the result into the held
 * MobilizationFunction. Row inserts and deletes shift or grow the padded arrays in place.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.ui.validator.CellValidationError;
import hec2.fia.ui.validator.MonitonicallyIncreasingValidator;
import hec2.fia.ui.validator.TableValidationErrorsException;
import hec2.fia.ui.validator.Validator;
import hec2.fia.ui.validator.ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.stats.ContDist;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class MobilizationTableModel extends AbstractRmaTableModel 
{		
	/**
	 * Target of saveData; setMobilizationFunction replaces it, possibly with null.
	 */
	MobilizationFunction mFunction   = new MobilizationFunction();
	/**
	 * Stored column-major as data[dataColumn][row]: 0 time, 1 percent mobilized, 2 standard
	 * deviation, 3 log10 standard deviation, 4 minimum, 5 maximum. All six arrays share one
	 * length, and that length is the row count.
	 */
	double[][] data = null;
	/**
	 * Keyed by the integer error distribution type code; each value lists the data columns to
	 * show, in display order.
	 */
	Map<Integer,int[]> mActiveColumnMaps = new HashMap();

	/**
	 * Integer error distribution type code; it picks the column layout here and the distribution
	 * in the sample validator.
	 */
	int errorType = 0;


	public MobilizationTableModel()
	{
		// Codes 0 to 4 show the percentage alone, or add standard deviation, or add log10 standard
		// deviation, or (for both 3 and 4) add minimum and maximum. A code outside 0 to 4 makes
		// get return null.
		mActiveColumnMaps.put(0,new int[]{0,1});
		mActiveColumnMaps.put(1,new int[]{0,1,2});
		mActiveColumnMaps.put(2,new int[]{0,1,3});
		mActiveColumnMaps.put(3,new int[]{0,1,4,5});
		mActiveColumnMaps.put(4,new int[]{0,1,4,5});

		// Until a type is set, the table shows only time and percentage.
		activeColumns = mActiveColumnMaps.get(0);

		m_columnNames = new String[6];
		m_columnNames[0] = " \nTime\n(minutes)";
		m_columnNames[1] = " \n \n% Mobilized";
		m_columnNames[2] = "Standard\nDeviation\nof Error";
		m_columnNames[3] = "Log10\nStandard\nDeviation";
		m_columnNames[4] = " \nMinimum\nError";
		m_columnNames[5] = " \nMaximum\nError";
	}
	
	
	public Class getColumnClass(int columnIndex)
	{
		return Number.class;
	}
	
		
	public String getColumnName(int columnIndex) 
	{
		// columnIndex is a visible index, so the header comes from the mapped data column.
		int trueColumn = activeColumns[columnIndex];
		return m_columnNames[trueColumn];
	}
	
	

	
	/**
	 * Visible-to-data column map; it is replaced whenever the type changes.
	 */
	int[] activeColumns = new int[0]; 
	public void setDistributionType(String errorType)
	{
		// An unknown type name is rejected with an unchecked exception before any state changes.
		if (!ErrorDistributionType.validate(errorType))
		{
			throw new RuntimeException("Invalid Error Type being set in MobilizationTableModel.setDistributionType(): " + errorType);
		}
		
		this.errorType = ErrorDistributionType.getErrorDistributionType(errorType);
		activeColumns = mActiveColumnMaps.get(ErrorDistributionType.getErrorDistributionType(errorType));
		// A structure event is needed because the number of visible columns can differ between
		// types.
		this.fireTableStructureChanged();
	}	

	
	public int getRowCount()
	{
		// Padding rows are counted too, so after setMobilizationFunction this is at least 360;
		// before it, data is null and the count is 0.
		return (data != null ? data[0].length:0);
	}


	public void setMobilizationFunction(MobilizationFunction function)
	{
		mFunction = function;
		// A null function keeps the previous type and layout, and the grid is reset to 360 blank
		// rows.
		if (function != null)
		{
			String distribution = mFunction.getErrorDistributionType();
			errorType = ErrorDistributionType.getErrorDistributionType(distribution);
			activeColumns = mActiveColumnMaps.get(ErrorDistributionType.getErrorDistributionType(distribution));
		}

		double[][] func;
		if(function != null && (func = function.getFunction()) != null)
		{
			// The grid is padded to at least 360 rows so there are blank rows to type into; for
			// example, a 12-point function gives 360 rows with 12 filled, and a 400-point one
			// gives exactly 400.
			data = new double[6][Math.max(func[0].length,360)];
			
			Arrays.fill(data[0], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[1], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[2], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[3], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[4], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[5], Double.NEGATIVE_INFINITY);
			
			System.arraycopy(func[0], 0, data[0], 0, func[0].length);
			System.arraycopy(func[1], 0, data[1], 0, func[1].length);
			
			// Optional error columns are copied only if the stored function has them; the others
			// stay blank.
			if (func.length >= 3) System.arraycopy(func[2], 0, data[2], 0, func[2].length);
			if (func.length >= 4) System.arraycopy(func[3], 0, data[3], 0, func[3].length);
			if (func.length >= 5) System.arraycopy(func[4], 0, data[4], 0, func[4].length);
			if (func.length >= 6) System.arraycopy(func[5], 0, data[5], 0, func[5].length);
		}
		else
		{
			data = new double[6][360];
			Arrays.fill(data[0], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[1], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[2], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[3], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[4], Double.NEGATIVE_INFINITY);
			Arrays.fill(data[5], Double.NEGATIVE_INFINITY);
		}
		this.fireTableStructureChanged();
	}


	private boolean mEnabled = false;
	public void setEnabled(boolean enabled)
	{
		// When disabled, isCellEditable refuses every cell; the data event makes the table redraw.
		mEnabled = enabled;		
		this.fireTableDataChanged();
	}

	
	public boolean isCellEditable(int row, int col)
	{
		if (!mEnabled) return false;
		
		boolean enabled = true;
		
		// for the uniform distribution the % mobilized column is derived from min and max
		if (errorType == ErrorDistributionType.UNIFORM) enabled = (col != 1);
				
		return enabled;
	}

	public void saveData() throws TableValidationErrorsException
	{
		// Rows with a valid time are counted anywhere in the grid, but the copy below takes the
		// first numRows rows, so filled rows are expected to run contiguously from row 0.
		int numRows = computeValidRows();
		// All six columns are saved whatever the layout, blank values included.
		double[][] function = new double[6][numRows];

		System.arraycopy(data[0], 0, function[0], 0, function[0].length);
		System.arraycopy(data[1], 0, function[1], 0, function[1].length);
		System.arraycopy(data[2], 0, function[2], 0, function[2].length);
		System.arraycopy(data[3], 0, function[3], 0, function[3].length);
		System.arraycopy(data[4], 0, function[4], 0, function[4].length);
		System.arraycopy(data[5], 0, function[5], 0, function[5].length);


		// Each validator gets the whole trimmed function plus one cell, so it can compare across
		// rows and columns; the probabilities 0.00001 and 0.99999 probe the two extreme tails.
		List<Validator> asList = Arrays.asList(new Validator[]{
				new MonitonicallyIncreasingValidator(),
				new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator(),
				new MustStartAtZeroMinutesValidator(),
				new MonitonicallyIncreasingSampleValidator(errorType, new double[]{0.00001,0.99999},activeColumns)});

		List<CellValidationError> errorList = new ArrayList<CellValidationError>();

		if (numRows > 0)
		{
			for (int row = 0; row < numRows; row++)
			{
				// Only visible columns are checked, by data column index; for example, in layout
				// {0,1,4,5} each of columns 0, 1, 4 and 5 goes through all four validators.
				for (int j = 0; j < activeColumns.length; j++)
				{
					int column = activeColumns[j];
					for (Validator validator : asList)
					{
						// Failures are collected rather than stopping the loop, so the caller
						// receives every bad cell at once.
						try { validator.validateValue(function, column, row); }
						catch (CellValidationError ex) { errorList.add(ex); }
					}
				}
			}	
		}
		
		// The function is stored even when validation failed; the exception is raised only
		// afterwards.
		mFunction.setFunction(function);
		
		
		if (!errorList.isEmpty()) throw new TableValidationErrorsException(errorList);
	}


	private int computeValidRows()
	{
		int numRows = 0;
		for (int i = 0; i < this.getRowCount(); i++)
		{
			// RMAConst.isValidValue separates real times from the NEGATIVE_INFINITY filler.
			if (RMAConst.isValidValue(data[0][i])) numRows++;
		}
		return numRows;
	}
	
		
	public int getColumnCount()
	{
		return this.activeColumns.length;
	}
		

	public Object getValueAt(int row, int col)
	{
		if (col  <  0 || col >= getColumnCount()) return null;
		if (row  <  0 || row >= getRowCount()) return null;
		
		int trueColumn = activeColumns[col];
		
		// Blank filler is shown as an empty String; every other value is a boxed Double.
		return ((data[trueColumn][row] == Double.NEGATIVE_INFINITY) ? "" : Double.valueOf(data[trueColumn][row]) );
	}
	
	
	public void setValueAt(Object value, int row, int col)
	{
		if (col  <  0 || col >= getColumnCount()) return;
		if (row  <  0 || row >= getRowCount()) return;

		int trueColumn = activeColumns[col];

		// Empty or unparseable input becomes the blank marker.
		data[trueColumn][row] = RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY );

		
		// uniform distribution: % mobilized is the midpoint of minimum and maximum
		if (this.errorType == ErrorDistributionType.UNIFORM)
		{
			// activeColumns[2] and [3] are the third and fourth visible columns, minimum and
			// maximum in the four-column layouts; for example, 20 and 60 give 40. If either one is
			// blank, the percentage is blanked too.
			if (RMAConst.isValidValue(data[activeColumns[2]][row]) && RMAConst.isValidValue(data[activeColumns[3]][row]))
			{
				data[activeColumns[1]][row] = ((data[activeColumns[2]][row]+ data[activeColumns[3]][row])/2);
				// Visible column 1 is refreshed because it changed without being edited itself.
				this.fireTableCellUpdated(row, 1);
			}
			else
			{
				data[activeColumns[1]][row] = Double.NEGATIVE_INFINITY;
				this.fireTableCellUpdated(row, 1);
			}
		}

	}

	
	/**
	 * Only cell (0,0) can fail, and only when the first time is not exactly 0; every other cell
	 * passes.
	 */
	public static class MustStartAtZeroMinutesValidator implements Validator
	{
	    public MustStartAtZeroMinutesValidator()
	    {}


		public void validateValue(double[][] values, int column, int row) throws CellValidationError
		{
			if (row == 0 && column == 0 && values[0][0] != 0)
			{
				throw new CellValidationError(0,0, "Mobilization Function must begin at time 0.");
			}
		}
	}

	/**
	 * checks that the distributed value for the given row, sampled at each
	 * probability, is not less than the value for the previous row.
	 *
	 */
	private class MonitonicallyIncreasingSampleValidator implements Validator
	{
	    /**
	     * Layout captured when saveData builds the validator, used to find parameter columns by
	     * display position.
	     */
	    int[] activeColumns;
		int mType;
		ContDist mDistribution;
		double[] mSamples;

	    public MonitonicallyIncreasingSampleValidator(int error_Distribution_type, double[] samples, int[] activeColumns)
	    {
	    	this.activeColumns = activeColumns;
			mType = error_Distribution_type;
			mSamples = samples;
			// Codes 1 to 4 select normal, lognormal, triangular and uniform. Any other code leaves
			// no distribution, so validateValue compares 0 with 0 and never fails.
			switch(mType)
			{
				case 1:
				{
					mDistribution = new NormalDist();
					break;
				}
				case 2:
				{
					mDistribution = new LogNormalDist();
					break;
				}
				case 3:
				{
					mDistribution = new TriangDist();
					break;
				}
				case 4:
				{
					mDistribution = new UnifDist();
					break;
				}
				default:
				{
					mDistribution = null;
				}
			}
		}

		public void validateValue(double[][] values, int column, int row) throws CellValidationError
		{
			// Time and percentage columns are skipped, and so is row 0, which has no previous row.
			// The check depends only on the row, so in layouts with two error columns it runs
			// twice and reports against each column.
			if (column <= 1 )return;
			int prevRow = row -1 ;

			if (prevRow < 0)return;

			double value = 0;
			double prevValue = 0;


			// For each probability, the distribution is set from this row's parameters and
			// inverted, then reset from the previous row's. For example, a previous normal with
			// mean 20 and sd 30 against a current one with mean 40 and sd 5, at 0.99999 (z about
			// 4.26), gives about 148 against 61 and fails.
			for (int i = 0; i < mSamples.length; i++)
			{
				double sample = mSamples[i];

				switch(mType)
				{
					case 1:
					{
						((NormalDist)mDistribution).setMean(values[activeColumns[1]][row]);
						((NormalDist)mDistribution).setStdv(values[activeColumns[2]][row]);
						value = mDistribution.invCDF(sample);
						((NormalDist)mDistribution).setMean(values[activeColumns[1]][prevRow]);
						((NormalDist)mDistribution).setStdv(values[activeColumns[2]][prevRow]);
						prevValue = mDistribution.invCDF(sample);
						break;
					}
					// The log mean and log standard deviation come from the percentage and from
					// the third visible column.
					case 2:
					{
						((LogNormalDist)mDistribution).setMeanOfLn(values[activeColumns[1]][row]);
						((LogNormalDist)mDistribution).setStdvOfLn(values[activeColumns[2]][row]);
						value = mDistribution.invCDF(sample);
						((LogNormalDist)mDistribution).setMeanOfLn(values[activeColumns[1]][prevRow]);
						((LogNormalDist)mDistribution).setStdvOfLn(values[activeColumns[2]][prevRow]);
						prevValue = mDistribution.invCDF(sample);

						break;
					}
					// The peak is the percentage; left and right are the third and fourth visible
					// columns.
					case 3:
					{
						((TriangDist)mDistribution).setPeak(values[activeColumns[1]][row]);
						((TriangDist)mDistribution).setLeft(values[activeColumns[2]][row]);
						((TriangDist)mDistribution).setRight(values[activeColumns[3]][row]);
						value = mDistribution.invCDF(sample);
						((TriangDist)mDistribution).setPeak(values[activeColumns[1]][prevRow]);
						((TriangDist)mDistribution).setLeft(values[activeColumns[2]][prevRow]);
						((TriangDist)mDistribution).setRight(values[activeColumns[3]][prevRow]);
						prevValue = mDistribution.invCDF(sample);
						break;
					}
					// Only the two bounds define the uniform distribution; the percentage plays no
					// part.
					case 4:
					{
						((UnifDist)mDistribution).setLeft(values[activeColumns[2]][row]);
						((UnifDist)mDistribution).setRight(values[activeColumns[3]][row]);
						value = mDistribution.invCDF(sample);
						((UnifDist)mDistribution).setLeft(values[activeColumns[2]][prevRow]);
						((UnifDist)mDistribution).setRight(values[activeColumns[3]][prevRow]);
						prevValue = mDistribution.invCDF(sample);
						break;
					}
				}

				if (prevValue > value)
				{
					throw new CellValidationError(row,column, "Non monotonically increasing distributed function using sample probability: " + sample + ".");
				}
			}
		}
	}


	public double[][] getRawFunction()
	{
		// Returns the live grid, not a copy, so changes made through it show in the table.
		return data;
	}

	public MobilizationFunction getMobilizationFuntion()
	{
		return mFunction;
	}

	public void addRow(Vector row)
	{
		// Appends one blank row at the end by reallocating all six arrays; existing values keep
		// their positions.
		double[][] tempData = data;

		data = new double[6][1+this.getRowCount()];
		for (int i = 0; i < data.length; i++)
		{
			Arrays.fill(data[i], Double.NEGATIVE_INFINITY);
			System.arraycopy(tempData[i], 0, data[i], 0, tempData[i].length);
		}
	}

	public void deleteRow(int index)
	{
		double[][] tempData = data;

		// The length stays the same: rows after index move up one and the last row is blanked. For
		// example, with 360 rows and index 5, rows 6 to 359 move to 5 to 358 and row 359 is
		// cleared.
		data = new double[6][tempData[0].length];
		for (int i = 0; i < data.length; i++)
		{
			Arrays.fill(data[i], Double.NEGATIVE_INFINITY);
		}

		int numMoved = data[0].length - index - 1;
		for (int i = 0; i < data.length; i++)
		{
			System.arraycopy(tempData[i], 0, data[i], 0, index);
			if (numMoved > 0)
			{
				System.arraycopy(tempData[i], index+1, data[i], index, numMoved);
			}
		}

		this.fireTableRowsDeleted(index, index);
	}

	public void insertRow(int row, Vector rowData)
	{
		this.insertRows(row, 1, rowData);
	}

	public void insertRows(int row, int cnt, Vector rowData)
	{
		// Position is measured against the valid-time rows, so row may be at most one past them; a
		// larger index is ignored.
		int numRows = this.computeValidRows();

		if (row > numRows) return;

		// The arrays grow only when every row already holds a valid time.
		if (numRows == data[0].length)
		{
			this.ensureCapacity(numRows + cnt);
		}

		// Shifts the filled block starting at row down by cnt, writing over padding rows below it.
		System.arraycopy(data[0], row, data[0], row+cnt, numRows - row);
		System.arraycopy(data[1], row, data[1], row+cnt, numRows - row);
		System.arraycopy(data[2], row, data[2], row+cnt, numRows - row);
		System.arraycopy(data[3], row, data[3], row+cnt, numRows - row);
		System.arraycopy(data[4], row, data[4], row+cnt, numRows - row);
		System.arraycopy(data[5], row, data[5], row+cnt, numRows - row);

		// Every inserted row gets the same values, read from rowData by data column index rather
		// than visible index; missing or unparseable entries become blank.
		for (int i = row; i < row+cnt; i++)
		{
			for (int j = 0; j < data.length; j++)
			{
				if (j < rowData.size())
				{
					data[j][i] = RMAIO.parseDouble(rowData.get(j), Double.NEGATIVE_INFINITY);
				}
				else
				{
					data[j][i] = Double.NEGATIVE_INFINITY;
				}
			}
		}


		this.fireTableRowsInserted(row, row+ cnt - 1);
	}

	private void ensureCapacity(int minCapacity) 
	{
		int oldCapacity = data[0].length;
		if (minCapacity > oldCapacity) 
		{
			// Grows by ten rows, or to minCapacity if that is larger; for example, 360 rows
			// needing 361 become 370, and needing 380 become 380.
			int capacityIncrement = 10;
			int newCapacity = (oldCapacity + capacityIncrement);
			if (newCapacity < minCapacity)
			{
				newCapacity = minCapacity;
			}
			data[0] = copyOf(data[0],newCapacity);
			data[1] = copyOf(data[1],newCapacity);
			data[2] = copyOf(data[2],newCapacity);
			data[3] = copyOf(data[3],newCapacity);
			data[4] = copyOf(data[4],newCapacity);
			data[5] = copyOf(data[5],newCapacity);
		}
	}

	/**
	 * New slots are filled with the blank marker; a shorter newLength truncates.
	 */
	public double[] copyOf(double[] original, int newLength) 
	{
		double[] copy = new double[newLength];
		Arrays.fill(copy, Double.NEGATIVE_INFINITY);
		System.arraycopy(original, 0, copy, 0,  Math.min(original.length, newLength));
		return copy;
	}



}
