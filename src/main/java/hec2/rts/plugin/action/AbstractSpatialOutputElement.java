/*
 * Supplies a spatial output element with an output time that it stores itself, and with a time
 * window that it reads on every call from the forecast open in the browser's forecast tab. The
 * start, end, increment and multiplier are not cached, so they follow whichever forecast is
 * current. With no forecast open, they fall back to an empty HecTime, an increment of 12 and a
 * multiplier of 1.
 */
package hec2.rts.plugin.action;

import com.rma.map.MapPanelAnimationGroup;

import hec.heclib.util.HecTime;

import hec2.plugin.map.SpatialOutput;
import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;

import rma.util.RMAConst;

public abstract class AbstractSpatialOutputElement extends OutputElementImpl
		implements SpatialOutput
{
	private HecTime _outputTime;
	protected MapPanelAnimationGroup _mpg;

	public AbstractSpatialOutputElement(String label, String pluginName, String command)
	{
		super(label, pluginName, command);
	}

	public void setOutputTime(HecTime time)
	{
		_outputTime = time;
	}

	public HecTime getOutputTime()
	{
		return _outputTime;
	}

	public HecTime getStartDate()
	{
		Forecast f = RTS.getBrowserFrame().getForecastTab().getForecast();
		if (f == null) return new HecTime();
		return f.getRunTimeWindow().getLookbackTime();
	}

	public HecTime getEndDate()
	{
		Forecast f = RTS.getBrowserFrame().getForecastTab().getForecast();
		if (f == null) return new HecTime();
		return f.getRunTimeWindow().getEndTime();
	}

	public int getTimeIncrement()
	{
		Forecast f = RTS.getBrowserFrame().getForecastTab().getForecast();
		// A missing forecast and an increment that RMAConst flags as undefined both give the
		// fallback of 12.
		if (f == null || RMAConst.isUndefinedValue(f.getRunTimeWindow().getTimeIncrement()))
			return 12;
		return f.getRunTimeWindow().getTimeIncrement(); 
	}

	public int getIncrementMultiplier()
	{
		Forecast f = RTS.getBrowserFrame().getForecastTab().getForecast();
		if (f == null || RMAConst.isUndefinedValue(f.getRunTimeWindow().getTimeIncrement()))
			return 1;
		return f.getRunTimeWindow().getTimeStep();
	}
}
