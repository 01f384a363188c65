package hec2.wat.plugin.hs.model;

/**
 * Utilities to determine array sorting
 * 
 */

public class ArraySorting
{
	//TODO use the comparator interface

	public static final int ORDER_ASCENDING_STRICT = 2;
	public static final int ORDER_ASCENDING = 1;
	public static final int ORDER_NONE = 0;
	public static final int ORDER_DESCENDING = -1;
	public static final int ORDER_DESCENDING_STRICT = -2;
	
	/**
	 * Determine whether the values in an array are ascending, descending or neither
	 * (non-monotonically)  What defines "ascending or descending" is a little vague
	 * let's say ascending non-strict: xVal[i]<=xVal[i+1]; "descending non-strict" has
	 * the same definition.   For example: {1 2 3 4 5} is ascending strict and ascending
	 * non-strict; {5 3 2 1 0} is descending strict and non-strict; {4 3 3 1 0} is 
	 * descending non-strict.  Since non-strict ascending and descending are mutually 
	 * exclusive, zero length, single length or all constant values means that the 
	 * arrays can meet any of these definitions, so the definition is arbitrary and
	 * is taken from defaultSortDirection.
	 * @param xValues	Array being tested
	 * @param defaultSortDirection	Order used for short or constant arrays
	 * @return int: ORDER_NONE, ORDER_ASCENDING, ORDER_DESCENDING, ORDER_ASCENDING_STRICT,
	 *       ORDER_DESCENDING_STRICT.
	 */
	public static int getArrayOrder(double[] xValues, int defaultSortDirection)
	{
		// A null array reports ORDER_NONE, not the default direction.
		if (xValues == null) return ORDER_NONE;
		int retVal;
		int size = xValues.length;
		// Empty or one-element arrays return the caller's default unchanged, so the result may be
		// any value passed in.
		if (size<2) retVal = defaultSortDirection;
		else if (xValues[0] < xValues[size-1]) 
		{
			// Start as strict and downgrade to ORDER_ASCENDING on any tie; a later drop still
			// overrides to ORDER_NONE. Example: {1 2 2 3} gives ORDER_ASCENDING.
			retVal = ORDER_ASCENDING_STRICT;
			for (int i = 0; i < size-1; i++) 
			{
				if (xValues[i] > xValues[i+1]) {
					retVal = ORDER_NONE;
					break;
				}
				else if (xValues[i] == xValues[i+1]) {
					retVal = ORDER_ASCENDING;
				}
			}
		
		}
		else if (xValues[0] > xValues[size-1]) 
		{
			// Mirror of the ascending branch: {4 3 3 1} gives ORDER_DESCENDING, {5 3 4 1} gives
			// ORDER_NONE.
			retVal = ORDER_DESCENDING_STRICT;
		
			for (int i = 0; i < size-1; i++) 
			{
				if (xValues[i] < xValues[i+1]) {
					retVal = ORDER_NONE;
					break;
				}
				else if (xValues[i] == xValues[i+1]) {
					retVal = ORDER_DESCENDING;
				}
			}
		
		}
		else
		{	//First and last value are equal, so all values are equal if monotonic
			// Equal ends can only be monotonic if every value is equal; strict codes collapse to
			// their non-strict form, and a default of ORDER_NONE stays ORDER_NONE.
			if (defaultSortDirection >=ORDER_ASCENDING) 
				retVal = ORDER_ASCENDING;
			else if (defaultSortDirection >ORDER_DESCENDING) 
				retVal = ORDER_NONE;
			else retVal = ORDER_DESCENDING;
			
			for (int i = 0; i < size-1; i++) 
			{
				// NaN never equals itself, so any NaN here yields ORDER_NONE.
				if (xValues[i] != xValues[i+1]) {
					retVal = ORDER_NONE;
					break;
				}
				
			}
		}

		return retVal;
	}

	/**
	 * Return values in reverse if necessary to align with desired order.
	 * this returns the array unchanged if it is already the correct order or is already
	 * non monotonic.
	 * @param xValues	Values to be sorted
	 * @param sortedOrder	Desired sort order (ORDER_ASCENDING ..ect).
	 */
	public static double[] getSortedArray(double[] xValues, int sortedOrder)
	{
		double [] retVal = xValues;
		// The desired order doubles as the default, so short or constant arrays always match it
		// and are returned as is.
		int order = getArrayOrder(xValues, sortedOrder);
		if (order == ORDER_NONE) return retVal;
		// Only the sign is compared, so strict and non-strict of one direction count as the same
		// order.
		if (Integer.signum(order)!= Integer.signum(sortedOrder))
			retVal = invertArray(xValues);
		
		return retVal;
	}

	/**
	 * Return values in reverse order.
	 * @param originalArr	Original array of values, left 
	 * 			unchanged
	 */
	public static double[] invertArray(double[] originalArr)
	{
		// Always returns a new array when input is non-null, even if empty.
		if (originalArr== null)  return null;

		int size = originalArr.length;
		double [] invertedArr = new double[size];
		for (int i=0; i< size; i++)
		{
			invertedArr[i] = originalArr[size-i-1];
		}
		return invertedArr;
	}
}
