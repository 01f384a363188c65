/*
 * Finds the time of the maximum value of a location's series inside a run time window, caching the
 * time after the first success.
 */
package hec2.plugin.timewindow.calc;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PeakFinder extends AbstractLocationCalc
{
	private HecTime _peakVal;

	public PeakFinder()
	{
		super();
	}

	public PeakFinder(DataLocation location)
	{
		super(location);
	}

	@Override
	public HecTime calculate(RunTimeWindow rtw)
	{
		// The window is used only for the first computation; later calls return the cached time
		// for any window until setLocation or setTimeSeriesContainer clears it. If trimming fails,
		// nothing is cached and null is returned, so the next call tries again.
		if(_peakVal == null)
		{
			TimeSeriesContainer tsc = getTimeSeriesContainer();
			
			try
			{
				TimeSeriesMath math = trimTimeSeries(new TimeSeriesMath(tsc), rtw);

				int maxDate = math.maxDate();
				double max = math.max();
				
				_peakVal = new HecTime();
				_peakVal.set(maxDate);

				Logger.getLogger(PeakFinder.class.getName()).log(Level.FINE, 
						"Peak val: " + max + " for " + _location + " at " + _peakVal);
			} catch (HecMathException e)
			{
				Logger.getLogger(PeakFinder.class.getName()).log(Level.WARNING, "Caught HecMathException", e);
			}
		}

		return _peakVal;
	}
	
	public HecTime getPeakTime()
	{
		return _peakVal;
	}
	
	@Override
	public void setTimeSeriesContainer(TimeSeriesContainer tsc)
	{
		super.setTimeSeriesContainer(tsc);
		_peakVal = null;
	}
	
	@Override
	public void setLocation(DataLocation location)
	{
		super.setLocation(location);
		_peakVal = null;
	}
}
