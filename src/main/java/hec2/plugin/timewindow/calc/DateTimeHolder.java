package hec2.plugin.timewindow.calc;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

/**
 * Always returns the same value specified in the constructor.
 */
public class DateTimeHolder extends AbstractLocationCalc
{
	private HecTime _peakTime;
	
	/**
	 * Whatever calculate is given, it returns the same HecTime instance, not a copy.
	 */
	public DateTimeHolder(HecTime peakTime)
	{
		_peakTime = peakTime;
	}
	
	@Override
	public HecTime calculate(RunTimeWindow rtw)
	{
		return _peakTime;
	}

	public HecTime getDateTime()
	{
		return _peakTime;
	}
}
