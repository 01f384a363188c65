package hec2.rts.event;

import hec2.rts.model.ForecastRun;

/**
 * Implemented by code that reacts when a forecast run changes.
 */
public interface ForecastRunChangeListener 
{
	/**
	 * Indicates that the given forecast run has changed
	 */
	public void forecastRunChanged(ForecastRun forecastRun);
}
