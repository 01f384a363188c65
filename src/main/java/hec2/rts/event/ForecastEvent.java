/*
 * Pairs a forecast with the kind of change that happened to it; both are set once in the
 * constructor and only read afterwards.
 */
package hec2.rts.event;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastEventType;

public class ForecastEvent 
{
	private Forecast _forecast;
	private ForecastEventType _eventType;
	
	public ForecastEvent(Forecast forecast, ForecastEventType eventType)
	{
		_forecast = forecast;
		_eventType = eventType;
	}
	
	public Forecast getForecast()
	{
		return _forecast;
	}
	
	public ForecastEventType getEventType()
	{
		return _eventType;
	}

}
