/*
 * A calculation that also gets and sets its source time series container.
 */
package hec2.plugin.timewindow.calc;

import hec.io.TimeSeriesContainer;

public interface TimeSeriesCalculation<R, A> extends Calculation<R, A>
{
	public TimeSeriesContainer getTimeSeriesContainer();
	
	public void setTimeSeriesContainer(TimeSeriesContainer tsc);
}
