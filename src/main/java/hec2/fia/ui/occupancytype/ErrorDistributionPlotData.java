package hec2.fia.ui.occupancytype;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.stats.ErrorBound;

import hec2.fia.model.errordistribution.ErrorDistributionType;

import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Plot data for a damage curve and its error bands: curve 0 is the median, curves 1 to 4 are the
 * bounds.
 */
public class ErrorDistributionPlotData extends G2dData
{
	private static final String[] SD_CURVE_LABELS = new String[]{
		"-2 SD", "-1 SD", "+1 SD", "+2 SD"
	};
	private static final String[] LIMIT_CURVE_LABELS = new String[]{
		"95% Limit", "75% Limit", "25% Limit", "5% Limit"
	};
	public double[] xdata;
	public double[][] ydata;
	public int _rows = 0;
	public int _startRow = 0;
	int _xAxisType = 0;
	int _yAxisType = 0;
	/**
	 * Distribution type from the last table-based setData; it picks the curve labels.
	 */
	int errorTyppe = 0;
	public int curves = 5;

	String mCurveLabels = null;


	public ErrorDistributionPlotData()
	{

	}

	public ErrorDistributionPlotData(String name)
	{
		super.setName(name);
	}

	/**
	 * Returns the name of the curve located at the given index.
	 * @param curveNum index of the curve to name.
	 * @return return the name of the given curve.
	 */
	public String getCurveName(int curveNum){
		// Curve 0 is the median; curves 1 to 4 map to label index 0 to 3, so curveNum must be 0 to
		// 4.
		if(curveNum == 0){
			return "Median Damage";
		}else if (errorTyppe == 3) // triangular distribution
			return LIMIT_CURVE_LABELS[curveNum - 1];
		else
			return SD_CURVE_LABELS[curveNum - 1];
	}

	public int getCurveCount(){
		return 5;
	}

	public String getXAxisName(){
		return xunits;
	}
	public String getYAxisName(){
		return yunits;
	}

	/**
	 * This is used to set the XAxis type so that the data can
	 * be converted io internal units at a later date.  Standard Swing/G2d
	 * xaxis data is set as in the G2dData class.  Data is not checked to be
	 * of the correct type in performing this request.
	 * @param xAxis
	 */
	public void setXAxisType(int xAxis){
		_xAxisType = xAxis;
	}

	public int getXAxisType(){
		return _xAxisType;
	}

	public void setYAxisType(int yAxis){
		_yAxisType = yAxis;
	}

	public int getYAxisType(){
		return _yAxisType;
	}

	public void load(){

	}

	public void unload(){

	}

	public void setData(RmaJTable tbl, int errorType, int xCol, int yCol, int[] distribCol){
		this.errorTyppe = errorType;
		// The type is stored before it is checked, so an invalid type is still kept for labelling
		// after the exception.
		if(!ErrorDistributionType.validate(errorType))
			throw new IllegalArgumentException("ERROR <ErrorDistributionPlotData.setData()> : Invalid error distribution type");

		// normal (1), log-normal (2) and triangular (3) need distribution columns
		if ((errorType == ErrorDistributionType.NORMAL
			 || errorType == ErrorDistributionType.LOGNORMAL
			 || errorType == ErrorDistributionType.TRIANGULAR)
			 && distribCol == null)

				throw new IllegalArgumentException("ERROR <ErrorDistributionPlotData.setData()> : Invalid probabibility columns for error type - "
													+ ErrorDistributionType.getErrorDistributionString(errorType));

		// Counts rows with both column 0 and column 1 filled; columns xCol and yCol are not what
		// is checked.
		_rows = getValidRows(tbl);
		// With no rows, empty arrays are installed and observers are still told to reset, so the
		// plot clears.
		if(_rows == 0){
			xdata = new double[0];
			ydata = new double[0][5];
			setChanged();
			notifyObservers("reset data");
			clearChanged();
			return;
		}

		xdata = new double[_rows];
		ydata = new double[_rows][5];

		switch(errorType)
		{
			case ErrorDistributionType.NONE:
				calculateNonePlotArrays(tbl, xCol, yCol);
				break;
			case ErrorDistributionType.NORMAL:
				calculateNormalPlotArrays(tbl, xCol, yCol, distribCol);
				break;
			case ErrorDistributionType.LOGNORMAL:
				calculateLogNormalPlotArrays(tbl, xCol, yCol, distribCol);
				break;
			case ErrorDistributionType.TRIANGULAR:
				calculateTriagularPlotArrays(tbl, xCol, yCol, distribCol);
				break;
			default:
				// do nothing

		}
		// Null bounds make getBounds recompute from the new arrays.
		bounds = null; // COMPUTE BOUNDS FROM DATA THE ONLY WAY WE CAN!
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}

	private int getValidRows(RmaJTable tbl){
		if(tbl == null)
			return 0;

		int count = 0;
		Object firstCell = null;
		Object secondCell = null;

		for(int i = 0; i < tbl.getNumRows(); i++){
			// A row counts only when its first two cells are non-null and not empty strings.
			firstCell = tbl.getCell(i, 0);
			secondCell = tbl.getCell(i, 1);
			if(firstCell != null && !firstCell.equals("")
					&& secondCell != null && !secondCell.equals(""))
				count ++;
		}
		return count;
	}

	/**
	 * Sets data with no error distribution.
	 */
	public void setData(double[] dataX, double[] dataY)
	{
		// The array-based setters skip any type check; dataY and the error arrays must be at least
		// dataX's length.
		xdata = new double[dataX.length];
		ydata = new double[dataX.length][5];
		_rows = dataX.length;
		calculateNonePlotArrays(dataX, dataY);
		bounds = null;

		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}

	/**
	 * Sets data with a normal error distribution.
	 */
	public void setNormalData(double[] dataX, double[] dataY, double[] stdDev)
	{
		xdata = new double[dataX.length];
		ydata = new double[dataX.length][5];
		_rows = dataX.length;
		calculateNormalPlotArrays(dataX, dataY, stdDev);
		bounds = null;

		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}

	/**
	 * Sets data with a log-normal error distribution.
	 */
	public void setLogNormalData(double[] dataX, double[] dataY, double[] logStdDev)
	{
		xdata = new double[dataX.length];
		ydata = new double[dataX.length][5];
		_rows = dataX.length;
		calculateLogNormalPlotArrays(dataX, dataY, logStdDev);
		bounds = null;

		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}

	/**
	 * Sets data with a triangular error distribution.
	 */
	public void setTriangularData(double[] dataX, double[] dataY, double[] minData, double[] maxData)
	{
		xdata = new double[dataX.length];
		ydata = new double[dataX.length][5];
		_rows = dataX.length;
		calculateTriagularPlotArrays(dataX, dataY, minData, maxData);
		bounds = null;

		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}

	private void calculateNonePlotArrays(RmaJTable table, int xCol, int yCol)
	{
		// grab values from table
		fillData(table, xdata, xCol, _xAxisType);
		// Y values go to a temporary array because ydata holds five curves per row.
		double[] temp = new double[xdata.length];
		fillData(table, temp, yCol, _yAxisType);

		calculateNonePlotArrays(xdata, temp);
	}

	private void calculateNormalPlotArrays(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
		// grab values from table
		fillData(table, xdata, xCol, _xAxisType);
		double[] tempY = new double[xdata.length];
		fillData(table, tempY, yCol, _yAxisType);
		double[] stdDev = new double[xdata.length];
		fillData(table, stdDev, distribCol[0], _yAxisType);
		calculateNormalPlotArrays(xdata, tempY, stdDev);
	}

	private void calculateNormalPlotArrays(double[] dataX, double[] dataY, double[] stdDev)
	{
		// calculate curves

		xdata = dataX;

		int numpts = dataY != null ? dataY.length : 0;
		int distribType = 1;

		double[] xboth = new double[numpts];
		double[] xratio = new double[numpts];
		double[] xlim1 = new double[numpts];
		double[] xlim2 = new double[numpts];
		double[] xlim3 = new double[numpts];
		double[] xlim4 = new double[numpts];
		ErrorBound.compute(0, distribType, numpts, numpts, 0.0, 0.0, 0.0, dataY,
						   stdDev, new double[numpts], xboth, xratio, xlim1, xlim2, xlim3, xlim4);

		for(int i = 0; i < dataY.length; i++){
			ydata[i][0] = dataY[i];
			ydata[i][1] = xlim1[i];
			ydata[i][2] = xlim2[i];
			ydata[i][3] = xlim3[i];
			ydata[i][4] = xlim4[i];
		}
	}

	private void calculateNonePlotArrays(double[] dataX, double[] dataY)
	{
		// calculate curves

		xdata = dataX;
		for(int i = 0; i < dataY.length; i++){
			// With no error distribution all five curves equal the median, so the bands fall onto
			// one line.
			ydata[i][4] = ydata[i][3] = ydata[i][2] = ydata[i][1] = ydata[i][0] = dataY[i];
		}
	}

	private void calculateLogNormalPlotArrays(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
		// grab values from table
		fillData(table, xdata, xCol, _xAxisType);
		double[] tempY = new double[xdata.length];
		fillData(table, tempY, yCol, _yAxisType);
		double[] logStdDev = new double[xdata.length];
		fillData(table, logStdDev, distribCol[0], _yAxisType);

		calculateLogNormalPlotArrays(xdata, tempY, logStdDev);
	}

	private void calculateLogNormalPlotArrays(double[] dataX, double[] dataY, double[] logStdDev)
	{
		// calculate curves

		xdata = dataX;

		int numpts = dataY != null ? dataY.length : 0;
		int distribType = 2;

		double[] xboth = new double[numpts];
		double[] xratio = new double[numpts];
		double[] xlim1 = new double[numpts];
		double[] xlim2 = new double[numpts];
		double[] xlim3 = new double[numpts];
		double[] xlim4 = new double[numpts];
		// For log-normal the same array is passed for both the upper and lower error values.
		ErrorBound.compute(0, distribType, numpts, numpts, 0.0, 0.0, 0.0, dataY,
						   logStdDev, logStdDev, xboth, xratio, xlim1, xlim2, xlim3, xlim4);

		for(int i = 0; i < dataY.length; i++){
			ydata[i][0] = dataY[i];
			ydata[i][1] = xlim1[i];
			ydata[i][2] = xlim2[i];
			ydata[i][3] = xlim3[i];
			ydata[i][4] = xlim4[i];
		}
	}
	private void calculateTriagularPlotArrays(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
		// grab values from table
		fillData(table, xdata, xCol, _xAxisType);
		double[] tempY = new double[xdata.length];
		fillData(table, tempY, yCol, _yAxisType);
		double[] errlo = new double[xdata.length];
		fillData(table, errlo, distribCol[0], _yAxisType);
		double[] errhi = new double[xdata.length];
		fillData(table, errhi, distribCol[1], _yAxisType);

		calculateTriagularPlotArrays(xdata, tempY, errlo, errhi);
	}

	private void calculateTriagularPlotArrays(double[] dataX, double[] dataY, double[] errlo, double[] errhi)
	{
		// calculate curves

		xdata = dataX;

		int numpts = dataY != null ? dataY.length : 0;
		int distribType = 3;

		double[] xboth = new double[numpts];
		double[] xratio = new double[numpts];
		double[] xlim1 = new double[numpts];
		double[] xlim2 = new double[numpts];
		double[] xlim3 = new double[numpts];
		double[] xlim4 = new double[numpts];
		// The high error values go before the low ones in this call.
		ErrorBound.compute(0, distribType, numpts, numpts, 0.0, 0.0, 0.0, dataY,
						   errhi, errlo, xboth, xratio, xlim1, xlim2, xlim3, xlim4);

		for(int i = 0; i < dataY.length; i++){
			ydata[i][0] = dataY[i];
			ydata[i][1] = xlim1[i];
			ydata[i][2] = xlim2[i];
			ydata[i][3] = xlim3[i];
			ydata[i][4] = xlim4[i];
		}
	}

	/**
	 * Parses a table column, in the rows getValidRows counts, into the given array.
	 * @param tbl
	 * @param dataArray
	 * @param col
	 * @param axisType
	 * @return number of values stored
	 */
	int fillData(RmaJTable tbl, double[] dataArray, int col, int axisType){
		Object dataObj;
		int rows = 0;

		// Reads table rows from _startRow until the array is full or the table ends; each row
		// with its first two cells filled (as getValidRows counts) takes the next place, so the
		// columns stay in line, and a blank cell there leaves its place 0.
		for(int i = _startRow; i < tbl.getNumRows() && rows < dataArray.length; i++){
			try{
				dataObj = tbl.getCell(i, col);
				if(tbl.getCell(i, 0) != null && !tbl.getCell(i, 0).equals("")
						&& tbl.getCell(i, 1) != null && !tbl.getCell(i, 1).equals("")){
					dataArray[rows++] = (dataObj.toString().trim()).equals("") ? 0 : RMAIO.parseDouble(dataObj);
				}
			}catch(Exception e){
				// the place is taken before the value is read, so a cell that throws leaves it 0
			}
		}
		return rows;
	}

	public WorldRect getBounds(){
		if(xdata == null || ydata == null || _rows == 0)
			return null;

		if(bounds == null){
			// A single point gives no extent, so no bounds are returned.
			if(_rows <= 1)
				return null;
			// Starts from the first point and widens; the else-if means one value sets only one
			// side, as each new value can go past only one.
			bounds = new WorldRect(xdata[0], ydata[0][0], xdata[0], ydata[0][0]);
			for(int i = 1; i < xdata.length; i++){
				if(RMAConst.isValidValue(xdata[i])){
					if(bounds.w > xdata[i])
						bounds.w = xdata[i];
					else if(bounds.e < xdata[i])
						bounds.e = xdata[i];
				}
			}

			for(int i = 0; i < ydata.length; i++){
				// Every curve is scanned so the error bands fit inside the y range.
				for(int j = 0; j < ydata[0].length; j++){
					if(RMAConst.isValidValue(ydata[i][j])){
						if(bounds.s > ydata[i][j])
							bounds.s = ydata[i][j];
						else if(bounds.n < ydata[i][j])
							bounds.n = ydata[i][j];
					}
				}
			}
		}

		return bounds;
	}

	public double[] getYValues(int curveNum){
		double[] v = new double[ydata.length];
		for(int i = 0; i < v.length; i++){
			// curveNum must be 0 to 4, matching the five columns in each row.
			v[i] = ydata[i][curveNum];
		}
		return v;
	}

	public double[] getXValues(){
		return xdata;
	}

}
