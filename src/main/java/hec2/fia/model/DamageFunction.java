package hec2.fia.model;

import hec.heclib.util.doubleContainer;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.lang.reflect.Field;
import java.util.Arrays;

import rma.lang.RmaMath;
import rma.stats.ContDist;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.util.RMAConst;

/** 
 * The User can Specify Damage Function by entering Coordinates (Depth of Flooding and Damage
 * at that Depth of Flooding and their respective Error Distribution Types).
 * This class provides methods for obtaining corresponding Damage for corresponding
 * Depth and also methods for obtaining sampled Coordinate (Damage corresponding to depth, sampled
 * from the error distribution of each ordinate)
 */

public class DamageFunction extends AbstractDBFObject {

	private static final long serialVersionUID = -6514900668054501516L;
	/** Percent type Damage  */
	final public static int PERCENT = 0;
	/** Dollar type Damage */
	final public static int DOLLAR = 1;
	/** String Representation for Percent Damage type*/
	final public static String PERCENT_STRING = "Percent (%)";
	/** String Representation for Dollar Damage type*/
	final public static String DOLLAR_STRING = "Damage ($)";
	/** Indicates the Damage Function Type (Percent | Damage) */
	protected int _functionType = PERCENT;
	/** Indicates the ErrorDistribution Type (none | Normal | LogNormal | Triangular | Uniform) */
	protected int _errorType = ErrorDistributionType.NONE;
	/** 2D Array of Damage Function.(Depth, Damage, Distribution Parameters)*/
	protected double[][] _function = new double[1][2];
	/** Array of Depth */
	private transient double[] _xDataCol;
	/** Damage function Ordinate space. Useful for only Internal datastructure implementation*/
	protected int _numOrdinates = _function.length;
	


	/**
	 * Shared by every instance once the first mapping is built, so later instances reuse it
	 * instead of adding the field mappings again.
	 */
	static volatile DBFMappingClass DBF_MAP;

	public DamageFunction() {
		super();
		initializeFunction();
	}

	/**
	 * Constructor for DamageFunction
	 * @param ID long contains the object ID
	 * @param parent CommonDataList contains the parent of this object.
	 * Intializes Damage Function 
	 */

	public DamageFunction(long ID, CommonDataList parent) {
		super(ID, parent);
		initializeFunction();
	}


	/*
	 * This initiazes damage function to INVALID VALUES
	 */
	private void initializeFunction() {
		for (int i = 0; i < _function[0].length; i++) {
			// The marker for an unset value; setFunction writes the same number over undefined
			// entries, so isDefined treats a fresh function as undefined.
			_function[0][i] = -Float.MAX_VALUE;
		}
	}


	/**
	 * Method to create DataBase Connectivity Mapping for this class.
	 * Table is NOT CREATED (The Table name is specified depending on where the function resides)
	 */
	@Override
	protected void createMappingInfo() {
		// Once the shared map exists this instance reuses it and skips re-adding the field
		// mappings.
		if (DBF_MAP != null) {
			_dbfMap = DBF_MAP;
			return;
		}
		if (_dbfMap == null) {
			_dbfMap = new DBFMappingClass();
		}
		super.createMappingInfo();
		// The parent call may leave _dbfMap null, so it is created again before the field mappings
		// are added.
		if (_dbfMap == null) {
			_dbfMap = new DBFMappingClass();
		}
		_dbfMap.addDbfMap("_functionType", "FUNC_TYPE", 'N', 10, 0, false);
		_dbfMap.addDbfMap("_errorType", "ERR_TYPE", 'N', 10, 0, false);
		// The whole table is stored as one memo field, error parameters included.
		_dbfMap.addDbfMap("_function", "DMG_FUNC", 'M', 10, 0, false);
		// The shared map is published only after the parent and field mappings are added.
		DBF_MAP = _dbfMap;
	}

	/**
	 * Checks to see if function is defined. It checks this 
	 * by iterating through each value of the function, if Atleast One 
	 * VALID VALUE is found, this returns TRUE
	 * @return boolean - whether function is defined or not.
	 */
	public boolean isDefined() {
		// An empty table counts as undefined; one valid cell anywhere in any row is enough to
		// count as defined.
		if (_function == null || _function.length == 0)
			return false;

		for (int row = 0; row < _function.length; row++) {
			for (int col = 0; col < _function[row].length; col++) {
				if (RMAConst.isValidValue(_function[row][col]))
					return true;
			}
		}
		return false;

	}

	/**
	 * Returns the function Type. Refer the constants PERCENT & DOLLAR
	 * @return int according to command sent PERCENT or DOLLAR.
	 */

	public int getFunctionType() {
		return _functionType;
	}

	/**
	 * Returns the function Type String
	 * @return the type String, or null for an unknown type.
	 */
	public String getFunctionTypeString() {
		switch (_functionType) {
		case PERCENT:
			return PERCENT_STRING;
		case DOLLAR:
			return DOLLAR_STRING;
		default:
			return null;
		}
	}

	public void setFunctionType(int fType) {
		if (fType != DOLLAR && fType != PERCENT) {
			// Any value other than PERCENT or DOLLAR quietly becomes PERCENT instead of raising an
			// error.
			_functionType = PERCENT;
		} else {
			_functionType = fType;
		}
	}

	
	/**
	 * Method to return array of DepthOfFlooding Coordinates
	 * @return a copy of the Array of Depth.
	 */
	public double[] getXData() {
		// The depth column is cached and only rebuilt after setFunction clears it.
		if (_xDataCol == null) {
			fillXDataCol();
		}
		// A clone is returned so callers cannot change the cache used by the binary search.
		return _xDataCol.clone();
	}


	/**
	 * Fill the internal column with the data
	 */
	private void fillXDataCol() {
		_xDataCol = new double[_function.length];
		for (int ii = 0; ii < _function.length; ii++) {
			_xDataCol[ii] = _function[ii][0];
		}

	}

	
	/**
	 * Method to return array of Damage Values
	 * @return the Array of Damage.
	 */

	public double[] getYData() {
		double[] data = new double[_function.length];
		for (int ii = 0; ii < _function.length; ii++) {
			data[ii] = _function[ii][1];
		}
		return data;
	}

	/**
	 * Method to return error statistics of the Damage Function
	 * @return  {@link double[][]} the 2D Array of error statistics of the Damage Function.
	 */
	public double[][] getErrorData() {
		// For NONE an empty array is returned; for an unknown type this stays 0x0 and the loop
		// below fails if any row has more than two columns.
		double[][] data = new double[0][0];

		int rowcount = _function.length;
		switch (_errorType) {
		case ErrorDistributionType.NONE:
			return data;
		case ErrorDistributionType.NORMAL:
		case ErrorDistributionType.LOGNORMAL:
			// Normal and lognormal rows keep one parameter in column 2, the standard deviation.
			data = new double[1][rowcount];
			break;
		case ErrorDistributionType.TRIANGULAR:
		case ErrorDistributionType.UNIFORM:
			// Triangular and uniform rows keep two parameters in columns 2 and 3, the lower and
			// upper limits.
			data = new double[2][rowcount];
			break;
		default:
			break;
		}

		for (int ii = 0; ii < _function.length; ii++) {
			double[] row = _function[ii];
			int cols = row.length;
			for (int jj = 2; jj < cols; jj++) {
				// The result is transposed: one row per parameter, one column per ordinate.
				data[jj - 2][ii] = row[jj];
			}
		}

		return data;

	}

	/**
	 * Returns the 2D function table. Each row holds
	 * Depth, Damage and the error distribution parameters.
	 * Return array should not be modified
	 * @return a 2-D array of the size [n][columns] contains function.
	 * @see getXData, getYData
	 */

	public double[][] getFunction() {
		// The live internal table is returned, not a copy, so changing it also changes the damage
		// results.
		return _function;
	}

	/**
	 * Get the number of rows in the Function
	 * @return 	int as specified above or -1 if the array is null.
	 */
	public int getRowCount() {
		if (_function == null)
			return -1;
		else
			return _function.length;
	}
	
	/**
	 *  This is the method which is employed by the DNode. It gives the Damage Value for 
	 *  a gien Depth. The coordinates for the Depth of Flooding are stored in the _xDataCol() internal 
	 *  array. The damage value is interpolated for given depth between two Depth of Flooding coordinates. 
	 *  If the calculated index is equal to array length the damage returned corresponds to the last damage 
	 *  value in the array. If the calculated index is less than 1 it means that the depth is beyond the array 
	 *  Index Zero i.e. the flooding depth is less than less index value. Then it returns 0 as the Damage Value.
	 *  
	 *  
	 * @param depth float of Depth value 
	 * @return float The damage value of function at specified depth
	 */
	public float getDamage(float depth) {
		if (_xDataCol == null)
			fillXDataCol();

		// The binary search needs depths sorted ascending; unsorted depths give wrong results
		// without any error.
		int idx = Arrays.binarySearch(_xDataCol, depth);
		if (idx >= 0) {
			return (float) _function[idx][1];
		}
		// A miss returns -(insertion point) - 1; this turns it back into the insertion point, so
		// -3 becomes 2.
		idx += 1;
		idx *= -1;
		// Depths below the first ordinate give zero damage.
		if (idx < 1)
			return 0.0f;
		else if (idx >= _xDataCol.length) {
			// Depths above the last ordinate hold the last damage; it is not extrapolated.
			return (float) _function[_function.length - 1][1];
		}
		// Example: depths 1 and 3 with damage 10 and 30 give 20 at depth 2.
		double val = RmaMath.linearInterpolate(_xDataCol[idx - 1],
				_function[idx - 1][1], _xDataCol[idx],
				_function[idx][1], depth);

		return (float) val;

	}


	/**
	 * This is the method which is employed by the DNode. It is very similar to getDamage() method
	 * the only difference is it takes sample damage at the given index in the array using Uniform 
	 * Distribution Sampling(which is dynamic .i.e. different for different flooding depth) using the 
	 * getSampleCoordinateDamage(,) method.
	 * @see getDamage(float depth)
	 * @see getSampleCoordinateDamage(int index , double unifSample)
	 * 
	 * @param depth depth value
	 * @param unifSample sampled value between 0 and 1
	 * @return the sample damage value of function at specified depth
	 */
	public float getSampleDamage(float depth, double unifSample) {
		if (_xDataCol == null)
			fillXDataCol();

		int idx = Arrays.binarySearch(_xDataCol, depth);
		if (idx >= 0) {
			// The same uniform sample is used for both bracketing ordinates, so the sampled curve
			// keeps the shape of the function.
			return (float) getSampleCoordinateDamage(idx, unifSample);
		}
		idx += 1;
		idx *= -1;
		// As in getDamage, depths below the first ordinate give zero instead of a sample.
		if (idx < 1)
			return 0.0f;
		else if (idx >= _xDataCol.length) {
			return (float) getSampleCoordinateDamage(_xDataCol.length - 1,
					unifSample);
		}
		double val = RmaMath.linearInterpolate(_xDataCol[idx - 1],
				getSampleCoordinateDamage(idx - 1, unifSample),
				_xDataCol[idx], getSampleCoordinateDamage(idx, unifSample),
				depth);
		return (float) val;
	}

	/**
	 * This Method Stores the given Coordinate Value (Depth of flooding and its corresponding Damage)
	 * in the Containers(which are strictly used in model package), if the specified
	 * Coordinate row is in VALID RANGE; otherwise the containers are left unchanged
	 * @param doubleContainer depth refers to depth of flooding
	 * @param doubleContainer damage refers to damage for the corresponding depth of flooding 
	 * @return boolean true if the parameters are in accordance with the row parameters specified else returns false
	 */
	public boolean getCoordinate(int index, doubleContainer depth,
			doubleContainer damage) {
		// getRowCount returns -1 for a null table, so every index fails this check and the
		// containers are not touched.
		if (index < 0 || index >= getRowCount())
			return false;
		else {
			depth.value = _function[index][0];
			damage.value = _function[index][1];
			return true;
		}
	}

	/**
	 * Returns the Some Damage corresponding to Depth of Flooding by specifying
	 * row index which is nothing but the index in the array (If the Array index is
	 * out of range it returns 0) by taking error distribution  
	 * into consideration. The sample Damage value is calculated using Uniform Distribution for 
	 * particular index and its error distribution parameters along with error distribution type.
	 *
	 * @param index  integer with the specified index is used to get the damage for a specified depth in the Damage Function
	 * @param unifSample double used by Distribution Sampling using Uniform Distribution
	 * NOTE! This function uses the array index.
	 * @return Damage value corresponding to the specified index of Coordinate in permitted error distribution
	 */

	public double getSampleCoordinateDamage(int index, double unifSample) {
		// An out-of-range index gives 0.0 rather than an exception.
		if (index >= 0 && index < getRowCount()) {
			ContDist distr;
			switch (_errorType) {
			case ErrorDistributionType.NONE:
				return _function[index][1];
			case ErrorDistributionType.NORMAL:
				distr = new NormalDist(_function[index][1],
						_function[index][2]);
				return distr.invCDF(unifSample);
			case ErrorDistributionType.LOGNORMAL:
				// The damage is taken as the value whose log is the first parameter, so it must be
				// positive; column 2 is passed on unchanged.
				distr = new LogNormalDist(Math.log(_function[index][1]),
						_function[index][2]);
				return distr.invCDF(unifSample);
			case ErrorDistributionType.TRIANGULAR:
				// For triangular the argument order is lower limit, damage as the most likely
				// value, then upper limit.
				distr = new TriangDist(_function[index][2],
						_function[index][1], _function[index][3]);
				return distr.invCDF(unifSample);
			case ErrorDistributionType.UNIFORM:
				// Uniform uses only the limits; the damage in column 1 does not affect the sample.
				distr = new UnifDist(_function[index][2],
						_function[index][3]);
				return distr.invCDF(unifSample);
			default:
				return 0.0;
			}
		}
		return 0.0;
	}

	/**
	 * The method Stores the Coordinate Value of Normal or Log Normal Distributation
	 * type (Depth, Damage, Standard Deviation), if the specified row in function table is
	 * in VALID RANGE; otherwise the containers are left unchanged.
	 * 
	 * 
	 * @param index the index(row) within the function 
	 * where the function coordinate are supposed to be stored
	 * @param depth refers to depth of flooding 
	 * @param damage refers to the Damage at corresponding Depth of flooding 
	 * @param stdDev refers to the error parameter corresponding to the Damage 
	 * with error distribution
	 * @return boolean true if the parameters are in accordance with the 
	 * row parameters specified else returns false
	 */
	public boolean getCoordinate(int index, doubleContainer depth,
			doubleContainer damage, doubleContainer stdDev) {
		// This form only applies to normal and lognormal rows, which have exactly three columns.
		if (getErrorType() != ErrorDistributionType.NORMAL
				&& getErrorType() != ErrorDistributionType.LOGNORMAL) {
			return false;
		}
		if (!getCoordinate(index, depth, damage))
			return false;
		stdDev.value = _function[index][2];
		return true;
	}

	/**
	 * The method Stores the Coordinate Value of Triangular or Uniform Distributation
	 * type (Depth, Damage, Error[Lower Limit], Error[Higher Limit]), if the specified 
	 * index is in VALID RANGE; otherwise the containers are left unchanged
	 * 
	 *	@param index the index(row) within the function 
	 *  where the function coordinate are supposed to be stored
	 * @param depth refers to depth of flooding
	 * @param damage refers to the Damage at corresponding Depth of flooding 
	 * @param errorLo refers to the Lower Limit of Error Distribution 
	 * corresponding to the Damage
	 * @param errorHi refers to the Higher Limit of Error Distribution 
	 * corresponding to the Damage
	 * @return boolean true if the parameters are in accordance with the 
	 * row parameters specified else returns false
	 */
	public boolean getCoordinate(int index, doubleContainer depth,
			doubleContainer damage, doubleContainer errorLo,
			doubleContainer errorHi) {
		// This form only applies to triangular and uniform rows, which have four columns.
		if (getErrorType() != ErrorDistributionType.TRIANGULAR
				&& getErrorType() != ErrorDistributionType.UNIFORM) {
			return false;
		}
		if (!getCoordinate(index, depth, damage))
			return false;
		errorLo.value = _function[index][2];
		errorHi.value = _function[index][3];
		return true;
	}

	/**
	 * Store function in this object. 1.Handles null value
	 * if function contains UNDEFINED values they are converted to the invalid value
	 * 2. Also ErrorType is set in this method
	 */
	public void setFunction(int eType, double[][] function) {
		if (function == null) {
			return;
		}
		// Clears the cached depths so the next lookup rebuilds them from the new table.
		_xDataCol = null;   // Forcely clears internal array
		
		for (int ii = 0; ii < function.length; ii++) {
			for (int jj = 0; jj < function[ii].length; jj++) {
				// The caller's array is changed in place and then kept as the internal table.
				if (RMAConst.isUndefinedValue(function[ii][jj]))
					function[ii][jj] = -Float.MAX_VALUE;
			}
		}

		// The shape is checked and stored before the type is stored, so a wrong-width table
		// throws before the error type changes.
		switch (eType) {
		case ErrorDistributionType.NONE:
			storeNoneDistribution(eType, function);
			break;
		case ErrorDistributionType.NORMAL:
			storeNormalDistribution(eType, function);
			break;
		case ErrorDistributionType.LOGNORMAL:
			storeLogNormalDistribution(eType, function);
			break;
		case ErrorDistributionType.TRIANGULAR:
		case ErrorDistributionType.UNIFORM:
			storeTriangularDistribution(eType, function);
			break;
		default:
			break;
		}
		setErrorType(eType);
	}

	/*
	 * Stores function according to given requirements of Error-NONE Distribution Type
	 * @param eType errortype specified
	 * @param function double 2D array of function with corresponding errortype specifed
	 */
	private void storeNoneDistribution(int eType, double[][] function) {
		if (function.length == 0) {
			_function = new double[0][2];
			_numOrdinates = _function.length;
			return;
		}
		// Only the first row's width is checked; the other rows are not.
		if (function[0].length != 2) {
			throw new IllegalArgumentException(
					"Error <DamageFunction.setFunctionType()> :Invalid Damage Function ");
		}
		_function = function;
		_numOrdinates = _function.length;
	}
	
	
	/*
	 * Stores function according to given requirements of Error-Normal Distribution Type
	 * @param eType errortype specified
	 * @param function double 2D array of function with corresponding errortype specifed
	 */

	private void storeNormalDistribution(int eType, double[][] function) {
		if (function.length == 0) {
			_function = new double[0][3];
			_numOrdinates = _function.length;
			return;
		}
		if (function[0].length != 3) {
			throw new IllegalArgumentException(
					"Error <DamageFunction.setFunctionType()> :Invalid Damage Function ");
		}
		_function = function;
		_numOrdinates = _function.length;
	}


	
	/*
	 * Stores function according to given requirements of Error-LogNormal Distribution Type
	 * @param eType errortype specified
	 * @param function double 2D array of function with corresponding errortype specifed
	 */

	private void storeLogNormalDistribution(int eType, double[][] function) {
		if (function.length == 0) {
			_function = new double[0][3];
			_numOrdinates = _function.length;
			return;
		}
		if (function[0].length != 3) {
			throw new IllegalArgumentException(
					"Error <DamageFunction.setFunctionType()> :Invalid Damage Function ");
		}
		_function = function;
		_numOrdinates = _function.length;
	}

	
	/*
	 * Stores function according to given requirements of Error-Triangular (or Uniform) Distribution Type
	 * @param eType errortype specified
	 * @param function double 2D array of function with corresponding errortype specifed
	 */

	private void storeTriangularDistribution(int eType, double[][] function) {
		if (function.length == 0) {
			_function = new double[0][4];
			_numOrdinates = _function.length;
			return;
		}
		if (function[0].length != 4) {
			throw new IllegalArgumentException(
					"Error <DamageFunction.setFunctionType()> :Invalid Damage Function ");
		}
		_function = function;
		_numOrdinates = _function.length;
	}

	/**
	 * Retrieves ErrorType of DamageFunction
	 * @return integer of 0 to 4
	 */
	
	public int getErrorType() {
		return _errorType;
	}

	
	/*
	 * Sets ErrorType
	 * @param ErrorType(0-4)
	 */
	
	private void setErrorType(int eType) {
		if (!ErrorDistributionType.validate(eType)) {
			throw new IllegalArgumentException(
					"Error <DamageFunction.setErrorType()> : Invalid Error DistributionType");
		}
		_errorType = eType;
	}

	/**
	 * Copies the given DataObject into this object.
	 * This object is changed so that it is a duplicate
	 * of the passed in DataObject.  No object references are passed.
	 * It it s copy.
	 */
	@Override
	public void copyInto(DataObject dsObj) {
		if (dsObj instanceof DamageFunction) {
			super.copyInto(dsObj);
			DamageFunction df = (DamageFunction) dsObj;
			this._errorType = df._errorType;
			this._functionType = df._functionType;
			// The cached depths are copied only if present; otherwise this object's cache is
			// cleared so it is rebuilt from the copied table.
			if(df._xDataCol != null){
				_xDataCol = df._xDataCol.clone();
			} else {
				_xDataCol = null;
			}
			// Each row is cloned so the two objects share no arrays; null rows stay null.
			_function = new double[df._function.length][];
			
			for (int ii = 0; ii < df._function.length; ii++) {
				if(df._function[ii] != null){
					_function[ii] = df._function[ii].clone();
				}	
			}
			_numOrdinates = _function.length;
			
			
		}

	}

	@Override
	public void copyInto(DataStruct dsObj) {
		if (dsObj instanceof DataObject) {
			copyInto((DataObject) dsObj);
		}

	}

	/*
	 * Reads the value of the given field directly from this object,
	 * falling back to the parent mechanism if the field is not accessible.
	 */
	@Override
	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}
	}

	/*
	 * Sets the value of the given field directly on this object,
	 * falling back to the parent mechanism if the field is not accessible
	 * or the value does not fit.
	 */
	@Override
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			// When direct reflection fails, the parent mechanism is tried for both access and type
			// mismatch errors.
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, fobj);
		}
	}

	


}
