package hec2.rts.model;

/**
 * Enumeration for specific forecast events....
 */
public enum ForecastEventType {
	/**
	 * Events raised about a forecast.
	 */
	RunsUpdated,
	ComputeRuns,
	Opened,
	Closed
};
