/*
 * Turns rows of a damage-function table, or parallel arrays, into five plot curves: a median and
 * four error limits around it. setData reads the table columns, and ErrorBound.compute derives the
 * four limits for the chosen distribution. Each row's median and limits are stored in
 * ydata[row][0..4] against xdata[row]. After each load the cached bounds are cleared and observers
 * get a "reset data" notice, so getBounds then recomputes the extent over all five curves. The
 * static block ties this data class to its glyph class by name for the plotting library.
 */
package hec2.fia.ui.occupancytype;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;
import hec.stats.ErrorBound;

import hec2.fia.model.errordistribution.ErrorDistributionType;

import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ErrorDistributionTypePlotData extends G2dData
{
    static
    {
        // Registers ErrorDistributionTypePlotGlyph as the renderer for this class; it runs once,
        // when the class is first loaded.
        G2dGlyphFactory.addMapping(ErrorDistributionTypePlotData.class.getName(), ErrorDistributionTypePlotGlyph.class.getName());
    }
    
    private static final String[] SD_CURVE_LABELS = { "-2 SD", "-1 SD", "+1 SD", "+2 SD"}; 
    private static final String[] LIMIT_CURVE_LABELS = { "95% Limit", "75% Limit", "25% Limit", "5% Limit"}; 
    
	public double[] xdata;
	/**
	 * ydata[row][curve]: curve 0 is the median value, and curves 1 to 4 are the limits in the
	 * order getCurveName labels them.
	 */
	public double[][] ydata;
	public int _rows = 0;
	public int _startRow = 0;
	int _xAxisType = 0;
	int _yAxisType = 0;
	int errorTyppe = 0;
	public int curves = 5;
    
    String mCurveLabels = null;
	
	public ErrorDistributionTypePlotData()
	{
		super();
	}
	
	public ErrorDistributionTypePlotData(String name)
	{
		super();
		super.setName(name);
	}
	/**
	 * Curve 0 is always the median. Curves 1 to 4 index the label arrays from 0, so curve 2 is "-1
	 * SD", or "75% Limit" when the stored type code equals 3. A curve number outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getCurveName(int curveNum) {
        if (curveNum == 0 ) return "Median Damage";
        if (this.errorTyppe == 3) return LIMIT_CURVE_LABELS[curveNum - 1];
        else return SD_CURVE_LABELS[curveNum - 1];
    }
    public int getCurveCount() {
    	return 5;
    }
	public String getXAxisName() {return xunits;}
    public String getYAxisName() {return yunits;}	
    public void setXAxisType(int xAxis) {_xAxisType = xAxis;}
    public int getXAxisType() {return _xAxisType;}
    public void setYAxisType(int yAxis) {_yAxisType = yAxis;}
    public int getYAxisType() {return _yAxisType;}
    public void load(){};
    public void unload(){};
	
	/**
	 * xCol and yCol pick the table columns for x and median. distribCol holds one column for
	 * normal or log-normal, and two (low, then high) for triangular or uniform.
	 */
	public void setData(RmaJTable tbl, int errorType, int xCol, int yCol, int[] distribCol)
	{	
        // Stored before validation, so getCurveName reflects the type even when this call then
        // throws.
        this.errorTyppe = errorType;
        if(!ErrorDistributionType.validate(errorType)){
            throw new java.lang.IllegalArgumentException("ERROR <ErrorDistributionPlotData.setData()> : Invalid error distribution type");
        }
        
        //every distribution type except none needs distribution columns
        if((errorType == ErrorDistributionType.LOGNORMAL        || 
            errorType == ErrorDistributionType.NORMAL           ||
            errorType == ErrorDistributionType.TRIANGULAR       ||
            errorType == ErrorDistributionType.UNIFORM)  && 
            
           (distribCol == null))
        {                
            throw new java.lang.IllegalArgumentException("ERROR <ErrorDistributionPlotData.setData()> : Invalid probabibility columns for error type - " + ErrorDistributionType.getErrorDistributionString(errorType));                            
        }
        
		// get the number of rows
		_rows = getValidRows(tbl);
        // Counted over the whole table from row 0, where a row needs its first two cells
        // non-blank. With no usable rows the arrays are emptied and observers told, but bounds is
        // left alone; getBounds still returns null because _rows is 0.
        if (_rows == 0) {
        	this.xdata = new double[0];
    		this.ydata = new double[0][5];
    		setChanged();
    		notifyObservers("reset data");
    		clearChanged();
        	return;
    	}
		this.xdata = new double[_rows];
		this.ydata = new double[_rows][5];
		switch (errorType) {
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
			case ErrorDistributionType.UNIFORM:
				calculateUniformPlotArray(tbl, xCol, yCol, distribCol);
		}
		// Clearing the cached extent makes the next getBounds recompute it from the new arrays.
		this.bounds = null;
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}
	
	private int getValidRows(RmaJTable tbl){
		if (tbl == null) return 0;
		int count = 0;
		Object firstCell = null;
		Object secondCell = null;
		for(int i = 0; i < tbl.getNumRows(); ++i){
		    firstCell = tbl.getCell(i, 0);
		    secondCell = tbl.getCell(i, 1);
            if (firstCell != null && !firstCell.equals(""))
                if (secondCell != null  && !secondCell.equals(""))
                    count ++;
        }
        return count;
	}
	
	/**
	 * The public setters skip the table and take parallel arrays. ydata is sized by dataX, so
	 * dataY must be no longer than dataX. xdata becomes the caller's own array, so later edits to
	 * it show in the plot.
	 */
	public void setData(double[] dataX, double[] dataY)
	{
		this.xdata = new double[dataX.length];
		this.ydata = new double[dataX.length][5];
		_rows = dataX.length;
        calculateNonePlotArrays(dataX, dataY);
		this.bounds = null;
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}
	public void setNormalData(double[] dataX, double[] dataY, double[] stdDev)
	{
		this.xdata = new double[dataX.length];
		this.ydata = new double[dataX.length][5];
		_rows = dataX.length;
        calculateNormalPlotArrays(dataX, dataY, stdDev);
		this.bounds = null;
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}	
	public void setLogNormalData(double[] dataX, double[] dataY, double[] logStdDev)
	{
		this.xdata = new double[dataX.length];
		this.ydata = new double[dataX.length][5];
		_rows = dataX.length;
        calculateLogNormalPlotArrays(dataX, dataY, logStdDev);
		this.bounds = null;
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}
	public void setTriangularData(double[] dataX, double[] dataY, double[] minData, double[] maxData)
	{
		this.xdata = new double[dataX.length];
		this.ydata = new double[dataX.length][5];
		_rows = dataX.length;
        calculateTriagularPlotArrays(dataX, dataY, minData, maxData);
		this.bounds = null;
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}
	
    private void calculateNonePlotArrays(RmaJTable table, int xCol, int yCol)
	{

		// fillData places the i-th usable row at index i, and temp has the same length, so x and
		// median stay aligned row for row.
		fillData(table, this.xdata, xCol, this._xAxisType);
		double[] temp = new double[this.xdata.length];
		fillData(table, temp, yCol, this._yAxisType);

		calculateNonePlotArrays(this.xdata, temp);
		
	}
	
	private void calculateNormalPlotArrays(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
		fillData(table, this.xdata, xCol, this._xAxisType);
		double[] tempY = new double[this.xdata.length];
		fillData(table, tempY, yCol, this._yAxisType);
        double[] stdDev = new double[this.xdata.length];
		fillData(table, stdDev, distribCol[0], this._yAxisType);

		calculateNormalPlotArrays(this.xdata, tempY, stdDev);
		
	}	
	
	/**
	 * Calls ErrorBound.compute with distribution code 1, the standard deviations as the first
	 * spread array and a zero array as the second. Its four limit outputs become curves 1 to 4;
	 * xboth and xratio are not read afterwards.
	 */
	private void calculateNormalPlotArrays(double[] dataX, double[] dataY, double[] stdDev)
	{
		this.xdata = dataX;
        int numpts = dataY != null ? dataY.length : 0;
        int distribType = 1;
        double[] xboth = new double[numpts];
        double[] xratio = new double[numpts];
        double[] xlim1 = new double[numpts];
        double[] xlim2 = new double[numpts];
        double[] xlim3 = new double[numpts];
        double[] xlim4 = new double[numpts];
        
        ErrorBound.compute(0, distribType, numpts, numpts, 0, 
            0, 0, dataY, stdDev, new double[numpts], xboth, xratio, xlim1,
            xlim2, xlim3, xlim4);    
         
		for(int i=0; i<dataY.length; i++)
		{
			this.ydata[i][0] = dataY[i];
			this.ydata[i][1] = xlim1[i];
			this.ydata[i][2] = xlim2[i];
			this.ydata[i][3] = xlim3[i];
			this.ydata[i][4] = xlim4[i];
		}
	}	
	
	private void calculateNonePlotArrays(double[] dataX, double[] dataY)
	{
		this.xdata = dataX;

		for(int i=0; i<dataY.length; i++)
		{
			// With no distribution every curve equals the median, so the four limit lines coincide
			// with it; for y = 40, all five entries are 40.
			this.ydata[i][0] = this.ydata[i][1] = this.ydata[i][2] = this.ydata[i][3] = this.ydata[i][4] = dataY[i];
		}
	}

	private void calculateLogNormalPlotArrays(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
		fillData(table, this.xdata, xCol, this._xAxisType);
		double[] tempY = new double[this.xdata.length];
		fillData(table, tempY, yCol, this._yAxisType);
        double[] logStdDev = new double[this.xdata.length];
		fillData(table, logStdDev, distribCol[0], this._yAxisType);

		calculateLogNormalPlotArrays(this.xdata, tempY, logStdDev);
		
	}	
	private void calculateLogNormalPlotArrays(double[] dataX, double[] dataY, double[] logStdDev)
	{

		this.xdata = dataX;
        int numpts = dataY != null ? dataY.length : 0;
        int distribType = 2;
        double[] xboth = new double[numpts];
        double[] xratio = new double[numpts];
        double[] xlim1 = new double[numpts];
        double[] xlim2 = new double[numpts];
        double[] xlim3= new double[numpts];
        double[] xlim4 = new double[numpts];
        
        // Code 2 here, with the log standard deviation passed as both spread arrays.
        ErrorBound.compute(0, distribType, numpts, numpts, 0, 
            0, 0, dataY, logStdDev, logStdDev, xboth, xratio, xlim1,
            xlim2, xlim3, xlim4);    
         
		for(int i=0; i<dataY.length; i++)
		{
			this.ydata[i][0] = dataY[i];
			this.ydata[i][1] = xlim1[i];
			this.ydata[i][2] = xlim2[i];
			this.ydata[i][3] = xlim3[i];
			this.ydata[i][4] = xlim4[i];
		}
	}	

	private void calculateUniformPlotArray(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
		fillData(table, this.xdata, xCol, this._xAxisType);
		double[] tempY = new double[this.xdata.length];
		fillData(table, tempY, yCol, this._yAxisType);
		double[] errlo = new double[this.xdata.length];
		fillData(table, errlo, distribCol[0], this._yAxisType);
		double[] errhi = new double[this.xdata.length];
		fillData(table, errhi, distribCol[1], this._yAxisType);
		
		calculateUniformPlotArray(this.xdata, tempY, errlo, errhi);
		
	}

	private void calculateTriagularPlotArrays(RmaJTable table, int xCol, int yCol, int[] distribCol)
	{
        fillData(table, this.xdata, xCol, this._xAxisType);
        double[] tempY = new double[this.xdata.length];
        fillData(table, tempY, yCol, this._yAxisType);
		double[] errlo = new double[this.xdata.length];
		fillData(table, errlo, distribCol[0], this._yAxisType);
        double[] errhi = new double[this.xdata.length];
		fillData(table, errhi, distribCol[1], this._yAxisType);
		
		calculateTriagularPlotArrays(this.xdata, tempY, errlo, errhi);
		
	}
	private void calculateUniformPlotArray(double[] dataX, double[] dataY, double[] errlo, double[] errhi)
	{
		this.xdata = dataX;
        int numpts = dataY != null ? dataY.length : 0;
        int distribType = 3;
        double[] xboth = new double[numpts];
        double[] xratio = new double[numpts];
        double[] xlim1 = new double[numpts];
        double[] xlim2 = new double[numpts];
        double[] xlim3= new double[numpts];
        double[] xlim4 = new double[numpts];
        
        // Passes code 3 with the high error array before the low one, the same call the triangular
        // method makes, so both types yield the same curves for the same inputs.
        ErrorBound.compute(0, distribType, numpts, numpts, 0, 
            0, 0, dataY, errhi, errlo, xboth, xratio, xlim1,
            xlim2, xlim3, xlim4);    
         
		for(int i=0; i<dataY.length; i++)
		{
			this.ydata[i][0] = dataY[i];
			this.ydata[i][1] = xlim1[i];
			this.ydata[i][2] = xlim2[i];
			this.ydata[i][3] = xlim3[i];
			this.ydata[i][4] = xlim4[i];
		}
	}	
 
    private void calculateTriagularPlotArrays(double[] dataX, double[] dataY, double[] errlo, double[] errhi)
	{
		this.xdata = dataX;
        int numpts = dataY != null ? dataY.length : 0;
        int distribType = 3;
        double[] xboth = new double[numpts];
        double[] xratio = new double[numpts];
        double[] xlim1 = new double[numpts];
        double[] xlim2 = new double[numpts];
        double[] xlim3= new double[numpts];
        double[] xlim4 = new double[numpts];
        
        ErrorBound.compute(0, distribType, numpts, numpts, 0, 
            0, 0, dataY, errhi, errlo, xboth, xratio, xlim1,
            xlim2, xlim3, xlim4);    
         
		for(int i=0; i<dataY.length; i++)
		{
			this.ydata[i][0] = dataY[i];
			this.ydata[i][1] = xlim1[i];
			this.ydata[i][2] = xlim2[i];
			this.ydata[i][3] = xlim3[i];
			this.ydata[i][4] = xlim4[i];
		}
	}

   
	/**
	 * Reads table rows _startRow to the last table row; each row with its first two cells filled
	 * (as getValidRows counts) takes the next place, so the columns stay in line, and a blank
	 * cell there, or one that throws, leaves its place 0. Returns the number of values stored.
	 */
	int fillData(RmaJTable tbl, double[] dataArray, int col, int axisType)
	{
		int rows = 0;
		for (int i=_startRow; i<tbl.getNumRows(); i++)
		{
			try
			{
				Object dataObj = tbl.getCell(i, col);
                if (tbl.getCell(i, 0) != null && !tbl.getCell(i, 0).equals("") && tbl.getCell(i, 1) != null && !tbl.getCell(i, 1).equals("")) 
                {
				    // The index is taken and incremented before the right side is evaluated. A
				    // parse exception therefore still advances rows and leaves that slot at its
				    // default 0, which keeps later values aligned with x.
				    dataArray[rows++] = dataObj.toString().trim().equals("") ? 0 : RMAIO.parseDouble(dataObj);
				}
            }
			catch(Exception e) {}
		}
		return rows;
	}
	
	public WorldRect getBounds() {
        // Returns null until there are at least two rows. Otherwise the extent is computed once
        // and cached until a setter clears bounds.
        if (xdata == null || ydata == null || _rows == 0) return null; 
        if (bounds == null) {
        	if (_rows <= 1) return null;
            // Starts as a single point at the first x and first median, which seed the box without
            // a validity check. Example: x = {1, 3, 2} gives w = 1 and e = 3.
            bounds = new WorldRect(xdata[0],ydata[0][0],xdata[0],ydata[0][0]);
            for (int i=1;i<xdata.length;i++) {
                if(!RMAConst.isValidValue(xdata[i])){
                    continue; 
                }
                // else-if is enough because the box starts as one point with w never above e, so a
                // value can extend only one side.
                if (bounds.w > xdata[i])
                    bounds.w = xdata[i];
                else if (bounds.e < xdata[i])
                    bounds.e = xdata[i];
            }
            for (int k = 0; k < ydata.length; k++) {
            	// Scans all five curves of every row, so the limit curves widen the y range beyond
            	// the medians.
            	for (int j = 0; j < ydata[0].length; j++) {
            		if(!RMAConst.isValidValue(ydata[k][j])){
            			continue; 
            		}
	                if (bounds.s > ydata[k][j])
	                    bounds.s = ydata[k][j];
	                else if (bounds.n < ydata[k][j])
	                    bounds.n = ydata[k][j];
            	}
            }
        }
        return bounds;
    }

}
