/*
 * Base for calculations that derive a single time from a data location's series within a run time
 * window. Subclasses implement calculate. The static helpers find the first or last valid point
 * inside a window and cut a series down to a window, throwing HecMathException when the window
 * misses the data.
 */
package hec2.plugin.timewindow.calc;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;

public abstract class AbstractLocationCalc 
extends DataLocationCalculation
implements TimeSeriesCalculation<HecTime, RunTimeWindow>
{
	public AbstractLocationCalc()
	{
		super();
	}

	public AbstractLocationCalc(DataLocation location)
	{
		super(location);
	}

	@Override
	public abstract HecTime calculate(RunTimeWindow rtw);
	
	@Override
	public void setTimeSeriesContainer(TimeSeriesContainer tsc)
	{
		// Ignored so an external time series can't be supplied
	}
	
	/**
	 * Scans from the newest point back and returns the index of the first valid point whose time
	 * lies in (start, end], or -1. Example: times 100, 150 and 200 with window start 100 and end
	 * 200 give 2; a point exactly at the start would be skipped.
	 */
	public static int findLastValidIndex(TimeSeriesContainer tsc, RunTimeWindow rtw) throws HecMathException
	{
		int retval = -1;

		TimeSeriesMath math = new TimeSeriesMath(tsc);
		HecTime tsTime = new HecTime();
		for(int i=tsc.numberValues-1; i>=0; i--)
			if(math.isValid(i))
			{
				tsTime.set(tsc.times[i]);
				
				//Accepts times in (start,end]
				if(
						tsTime.compareTo(rtw.getStartTime()) > 0
						&& tsTime.compareTo(rtw.getEndTime()) <= 0
				)
				{
					retval = i;
					break;
				}
			}

		return retval;
	}

	/**
	 * Scans forward and returns the index of the first valid point whose time lies in [start,
	 * end), or -1. With the same times 100, 150 and 200 and window 100 to 200 it gives 0; a point
	 * exactly at the end would be skipped.
	 */
	public static int findFirstValidIndex(TimeSeriesContainer tsc, RunTimeWindow rtw) throws HecMathException
	{
		int retval = -1;

		TimeSeriesMath math = new TimeSeriesMath(tsc);
		HecTime tsTime = new HecTime();
		for(int i=0; i<tsc.numberValues; i++)
		{
			if(math.isValid(i))
			{
				tsTime.set(tsc.times[i]);
				
				//Accepts times in [start,end)
				if(
						tsTime.compareTo(rtw.getStartTime()) >= 0
						&& tsTime.compareTo(rtw.getEndTime()) < 0
				)
				{
					retval = i;
					break;
				}
			}
		}

		return retval;
	}

	public static TimeSeriesMath trimTimeSeries(TimeSeriesMath math, RunTimeWindow rtw) throws HecMathException
	{
		return trimTimeSeries(math, rtw.getStartTime(), rtw.getEndTime());
	}

	public static TimeSeriesMath trimTimeSeries(TimeSeriesMath math, String startDate, String endDate)
	throws HecMathException
	{
		HecTime startTime = new HecTime(startDate, 1);
		HecTime endTime = new HecTime(endDate, 1);
		
		return trimTimeSeries(math, startTime, endTime);
	}
	
	/*
	 * Returns a copy of the time series trimmed to the points within [startTime, endTime].
	 */
	protected static TimeSeriesMath trimTimeSeries(TimeSeriesMath math, HecTime startTime, HecTime endTime)
	throws HecMathException
	{
		// --- get the time series container and make sure it has
		// --- the correct type of values
		TimeSeriesContainer tsc = math.getContainer();
		// After the container is checked, a window lying wholly after the last point or wholly
		// before the first point is rejected before anything is copied.
		TimeSeriesMath.checkTimeSeries(tsc); 
		
		// --- check for the begining and end of the time series
		if(startTime.value() > tsc.times[tsc.numberValues - 1])
		{
			HecTime end = new HecTime();
			end.set(tsc.times[tsc.numberValues - 1]);
			String msg;
			msg = "Beginning of timewindow "+ startTime +
			" exceeds the end time "+ end + " of the time series";
		
			throw new HecMathException("TsAnalysisUtilities.trimTimeSeries: " + msg);
		}
		if(endTime.value() < tsc.times[0])
		{
			
			HecTime start = new HecTime();
			start.set(tsc.times[0]);
			String msg;
			msg = "End of timewindow "+ endTime +
			" before the beginning time "+ start + " of the time series";
			
			throw new HecMathException("TsAnalysisUtilities.trimTimeSeries: " + msg);
		}
		
		TimeSeriesMath newTS = (TimeSeriesMath) math.copy();
		
		int icnt = 0;
		int ifirst = -1;
		int ilast = 0;
		int istart = startTime.value();
		int iend = endTime.value();
		// Times must be ascending, because the loop stops at the first time past the end and
		// ifirst with icnt describes one contiguous run; both bounds are inclusive. Example: times
		// 10, 20, 30 and 40 with window 15 to 35 give ifirst 1 and icnt 2, so 20 and 30 are kept.
		for(int i=0; i<tsc.times.length; i++)
		{
			if (istart <=  tsc.times[i])
			{
				if (iend < tsc.times[i])
				{
					break;
				}
				icnt ++;
				ilast = i;
				if(ifirst < 0)
				{
					ifirst = i;
				}
			}	
		}
		
		// If no point lies inside the window, icnt is 0 and ifirst stays -1, so an error is
		// thrown.
		if(icnt == 0)
		{
			throw new HecMathException("TsAnalysisUtilities.trimTimeSeries: "
				+ "No point of the time series lies inside the timewindow");
		}
		int[]  newTimes = new int[icnt];
		double[]  newValues = new double[icnt];
		System.arraycopy(tsc.times, ifirst, newTimes, 0, icnt);
		System.arraycopy(tsc.values, ifirst, newValues, 0, icnt);
		// Only times and values are carried into the copy's container, and its start and end times
		// are reset to the kept range.
		TimeSeriesContainer newTsc = (TimeSeriesContainer) newTS.getData();
		newTsc.times = newTimes;
		newTsc.values = newValues;
		newTsc.numberValues = icnt;
		newTsc.startTime = newTimes[0];
		newTsc.endTime = newTimes[icnt-1];
		
		newTS.setData(newTsc);
		
		return newTS;
	}

}
