/*
 * Finds a time where a location's series, trimmed to a run time window, meets a threshold. The
 * search runs forward or backward and treats the crossing as coming from below or from above.
 * calculate converts the threshold into the series' unit system and screens the trimmed series
 * with it. It then picks one of four index searches from the two flags and returns the time at the
 * found index, or null.
 */
package hec2.plugin.timewindow.calc;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Returns HecTime at the last valid point in the desired direction before 
 * the timeseries crosses the specified value.
 * Last refers to method of search and not time, so finding the last valid point
 * in a series going backwards actually returns the earliest valid point.
 */
public class ThresholdCrossingFinder extends AbstractLocationCalc
implements Cloneable
{
	protected boolean _isForward = true;
	private ParamDouble _thresh = new ParamDouble();
	protected boolean _fromBelow = true;
	
	public ThresholdCrossingFinder(DataLocation location, ParamDouble threshold, boolean isForward, boolean fromBelow)
	{
		super(location);
		_isForward = isForward;
		_thresh = threshold;
		_fromBelow = fromBelow;		
	}

	@Override
	public HecTime calculate(RunTimeWindow rtw)
	{
		HecTime retval = null;
		
		TimeSeriesContainer tsc = getTimeSeriesContainer();
		
		try
		{
			TimeSeriesMath math = trimTimeSeries(new TimeSeriesMath(tsc), rtw);

			double inSameUnits = getInTSCSystem(_thresh, tsc);
			// The threshold is passed as both screening limits, and each search consults isValid
			// on this screened series.
			TimeSeriesMath screenedMath = (TimeSeriesMath) math.screenWithMaxMin(inSameUnits, inSameUnits, Double.MAX_VALUE, Double.MAX_VALUE);
			TimeSeriesContainer screenedTSC = screenedMath.getContainer();

			int stillGood = -1;

			stillGood = findLastGoodIndex(screenedMath);

			// Integer.MIN_VALUE + 1 marks that no index was found, so a search result of -1 leads
			// to a null return.
			int validDate = Integer.MIN_VALUE + 1;
			if(stillGood >= 0)
				validDate = screenedTSC.times[stillGood];

			if(Integer.MIN_VALUE + 1 != validDate)
			{
				retval = new HecTime();
				retval.set(validDate);
			}
		} catch (HecMathException e)
		{
			Logger.getLogger(ThresholdCrossingFinder.class.getName()).log(Level.WARNING, "Caught HecMathException", e);
		}
		catch (DataSetIllegalArgumentException e)
		{
			Logger.getLogger(ThresholdCrossingFinder.class.getName()).log(Level.WARNING, "Caught DataSetIllegalArgumentException", e);
		}

		return retval;
	}
	
	
	/**
	 * Converts the threshold to the unit system of the time series.
	 * @param thresh threshold value
	 * @param tsc time series whose units are used
	 * @return threshold in the time series' unit system
	 * @throws DataSetIllegalArgumentException 
	 */
	private double getInTSCSystem(ParamDouble thresh, TimeSeriesContainer tsc) throws DataSetIllegalArgumentException
	{
		String parameter = tsc.parameter;
		// The series' own parameter is used when set, otherwise the location's parameter. A
		// parameter id that differs from the threshold's throws IllegalArgumentException, which
		// calculate does not catch.
		if(parameter == null || parameter.isEmpty())	
			parameter = getLocation().getParameter();
		
		Parameter param = new Parameter(parameter);
		
		int tscParamId = param.getParameterId();
		
		if(tscParamId != thresh.getParameterId())
		{
			throw new IllegalArgumentException();
		}
		
		int tscUnitsId = Units.getUnitSystemForUnits(tsc.units);
		
		return thresh.convertToUnitSystem(tscUnitsId);
		
	}


	protected int findLastGoodIndex(TimeSeriesMath screenedMath) throws DataSetIllegalArgumentException
	{
		int stillGood;
		if(_isForward)
		{
			if(_fromBelow)
				stillGood = findForwardCrossingFromBelow(screenedMath);
			else
				stillGood = findForwardCrossingFromAbove(screenedMath);
		}
		else
		{
			if(_fromBelow)
				stillGood = findBackwardCrossingFromBelow(screenedMath);
			else
				stillGood = findBackwardCrossingFromAbove(screenedMath);
		}
		return stillGood;
	}


	/**
	 * Scans from the end and returns the latest valid index whose value is strictly above the
	 * threshold, or -1. Example: threshold 5 and values 2, 7, 8 and 3 give index 2.
	 */
	protected int findBackwardCrossingFromBelow(TimeSeriesMath screenedMath) throws DataSetIllegalArgumentException
	{
		int stillGood;
		stillGood = -1;
		
		TimeSeriesContainer screenedTSC = screenedMath.getContainer();
		double threshInSameUnits = getInTSCSystem(_thresh, screenedTSC);
		for(int i=screenedTSC.numberValues-1; i>=0; i--)
		{
			if(screenedMath.isValid(i))
			{
				if(screenedTSC.values[i] > threshInSameUnits)
				{
					stillGood = i;
					break; 
				}
			}
		}
		return stillGood;
	}
	
	/**
	 * Scans backward only when the stored last value is at least the threshold. It walks through
	 * the trailing run of values at or above it, skipping invalid points, and stops at the first
	 * valid value below. Example: threshold 5 and values 2, 7, 8 and 6 give index 1.
	 */
	protected int findBackwardCrossingFromAbove(TimeSeriesMath screenedMath) throws DataSetIllegalArgumentException
	{
		int stillGood;
		stillGood = -1;

		TimeSeriesContainer screenedTSC = screenedMath.getContainer();
		double threshInSameUnits = getInTSCSystem(_thresh, screenedTSC);
		
		//only search if the series ends at or above the threshold
		double lastVal = screenedTSC.values[screenedTSC.numberValues-1];
		if(lastVal >= threshInSameUnits)
		{
			for(int i=screenedTSC.numberValues-1; i>=0; i--)
			{
				if(screenedMath.isValid(i))
				{
					if(screenedTSC.values[i] >= threshInSameUnits)
					{
						stillGood = i;
					}
					else
					{
						break; 
					}
				}
			}
		}
		return stillGood;
	}

	/**
	 * Returns the earliest valid index whose value is strictly above the threshold, or -1.
	 * Example: threshold 5 and values 2, 7, 8 and 3 give index 1.
	 */
	protected int findForwardCrossingFromBelow(TimeSeriesMath screenedMath) throws DataSetIllegalArgumentException
	{
		int stillGood;
		stillGood = -1;
		
		TimeSeriesContainer screenedTSC = screenedMath.getContainer();
		double threshInSameUnits = getInTSCSystem(_thresh, screenedTSC);
		for(int i=0; i<screenedTSC.numberValues; i++)
		{
			if(screenedMath.isValid(i))
			{
				if(screenedTSC.values[i] > threshInSameUnits)
				{
					stillGood = i;
					break; 
				}
			}
		}
		return stillGood;
	}
	
	/**
	 * Mirrors the backward case: it scans only when the first stored value is at least the
	 * threshold and returns the last index of the leading run. Example: threshold 5 and values 9,
	 * 7, 4 and 8 give index 1.
	 */
	protected int findForwardCrossingFromAbove(TimeSeriesMath screenedMath) throws DataSetIllegalArgumentException
	{
		int stillGood;
		stillGood = -1;
		
		TimeSeriesContainer screenedTSC = screenedMath.getContainer();
		double threshInSameUnits = getInTSCSystem(_thresh, screenedTSC);
		
		//only search if the series starts at or above the threshold
		double firstVal = screenedTSC.values[0];
		if(firstVal >= threshInSameUnits)
		{
			for(int i=0; i<screenedTSC.numberValues; i++)
			{
				if(screenedMath.isValid(i))
				{
					if(screenedTSC.values[i] >= threshInSameUnits)
					{
						stillGood = i;
					}
					else
					{
						break; 
					}
				}
			}
		}
		return stillGood;
	}

	@Override
	public Object clone()
	{
		// super.clone already copies these fields and clones the location. The ParamDouble
		// threshold object is shared by the original and the clone rather than copied.
		ThresholdCrossingFinder clone = (ThresholdCrossingFinder)super.clone();
		
		clone._isForward = _isForward;
		clone._thresh = _thresh;
		clone._fromBelow = _fromBelow;
		
		return clone;
	}

	public ParamDouble getThreshold()
	{
		return _thresh;
	}
	
	public void setThreshold(ParamDouble threshold)
	{
		_thresh = threshold;
	}
}
