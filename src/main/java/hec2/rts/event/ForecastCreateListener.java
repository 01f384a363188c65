package hec2.rts.event;

import hec2.rts.model.Forecast;

public interface ForecastCreateListener 
{
	/**
	 * Indicates that the forecast creation has finished
	 * @param f Forecast that was created
	 * @param success true if the forecast instance was successfully created. false if otherwise.
	 */
	public void creationComplete(Forecast f, boolean success);
}
