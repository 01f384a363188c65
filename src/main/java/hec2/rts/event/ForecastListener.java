package hec2.rts.event;

/**
 * Implemented by code that follows state changes of one forecast.
 */
public interface ForecastListener
{
	/**
	 * Indicates that the state of the forecast that it belongs to has changed
	 * @param e ForecastEvent containing the instance of the forecast and the event type
	 */
	public void forecastChanged(ForecastEvent e);
}
