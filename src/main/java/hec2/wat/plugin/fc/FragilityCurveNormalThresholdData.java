/*
 * Holds the mean and standard deviation of a normal distribution and returns the value at a given
 * cumulative probability by loading them into a NormalDist on each call.
 */
package hec2.wat.plugin.fc;

import rma.stats.NormalDist;

public class FragilityCurveNormalThresholdData   implements FragilityCurveThresholdData
{
	public static final String[] PARAMS = FragilityCurveFailureMode.NORMAL_PARAMS;

	public static final int MEAN_COL_NUM = 0;
	public static final int STD_DEV_COL_NUM = 1;

	
	/**
	 * Both parameters stay at negative infinity until the two-argument constructor or the setters
	 * assign them.
	 */
	private double _mean = Double.NEGATIVE_INFINITY;
	private double _stdDev = Double.NEGATIVE_INFINITY;
	private final NormalDist dist = new NormalDist();

	/**
	 * Constructor
	 * 
	 */
	public FragilityCurveNormalThresholdData()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param mean
	 * @param stdDev
	 */
	public FragilityCurveNormalThresholdData(double mean, double stdDev)
	{
		super();
		this._mean = mean;
		this._stdDev = stdDev;
	}

	/**
	 * @return the mean
	 */
	public double getMean()
	{
		return _mean;
	}

	/**
	 * @return the stdDev
	 */
	public double getStdDev()
	{
		return _stdDev;
	}

	/**
	 * @param mean the mean to set
	 */
	public void setMean(double mean)
	{
		this._mean = mean;
	}

	/**
	 * @param stdDev the stdDev to set
	 */
	public void setStdDev(double stdDev)
	{
		this._stdDev = stdDev;
	}

	protected FragilityCurveNormalThresholdData copy() {
		return new FragilityCurveNormalThresholdData(_mean, _stdDev);
	}

	@Override
	public double[] getDataAsArray()
	{
		// The element order matches MEAN_COL_NUM 0 and STD_DEV_COL_NUM 1.
		return new double[]
	   {
				_mean, _stdDev
	   };
	}

	@Override
	public double invCDF(double prob)
	{
		// The current fields are pushed into the single dist before every inversion, so setter
		// changes take effect on the next call.
		dist.setMean(_mean);
		dist.setStdv(_stdDev);
		return dist.invCDF(prob);
	}

}
