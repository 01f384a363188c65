/*
 * Supplies an event time series for a location, parameter and hydrograph index.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.io.TimeSeriesContainer;

public interface EventHydrographProvider
{
	public TimeSeriesContainer getHydroEventTS(String location, String parameter, int hydroIndex );
}
