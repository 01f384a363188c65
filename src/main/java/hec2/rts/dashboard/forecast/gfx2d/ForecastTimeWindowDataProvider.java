/*
 * Supplies the plot with the run time window of the forecast open in the RTS browser frame,
 * labelled "Time of Forecast". It returns null, meaning nothing to draw, when there is no frame,
 * tab, open forecast or run window. It uses the current project's time zone when a project is open
 * and passes null otherwise.
 */
package hec2.rts.dashboard.forecast.gfx2d;

import com.rma.model.Project;

import hec.dashboard.toolkit.gfx2Dplot.TimeWindowDataProvider;
import hec.gfx2d.TimeWindowPlotData;

import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.TimeZone;

public class ForecastTimeWindowDataProvider implements TimeWindowDataProvider
{

	/**
	 * @see hec.dashboard.toolkit.gfx2Dplot.TimeWindowDataProvider#getTimeWindowData()
	 */
	@Override
	public TimeWindowPlotData getTimeWindowData()
	{
		Forecast activeForecast = null;

		if(RTS.getBrowserFrame() != null && RTS.getBrowserFrame().getForecastTab() != null)
			activeForecast = RTS.getBrowserFrame().getForecastTab().getForecast();

		ForecastRunTimeWindow runTimeWindow = null;
		if(activeForecast != null)
		{
			runTimeWindow = activeForecast.getRunTimeWindow();
		}
		if(runTimeWindow == null)
		{
			// no run window, nothing to plot
			return null;
		}

		// Stays null with no open project, and TimeWindowPlotData then receives a null zone.
		TimeZone tz = null;
		if(Project.getCurrentProject() != null)
			tz = Project.getCurrentProject().getTimeZone();

		TimeWindowPlotData twpd = new TimeWindowPlotData(runTimeWindow, tz);
		twpd.setName("Time of Forecast");
		return twpd;
	}
}
