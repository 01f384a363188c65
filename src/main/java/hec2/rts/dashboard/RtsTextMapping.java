package hec2.rts.dashboard;

import com.rma.model.Project;

import hec.dashboard.iface.TextMapping;

import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

/**
 * Maps $WATERSHED$, $FORECAST$ and $FORECASTRUN$ to current display names; returns null for other
 * tokens or missing state.
 */
public class RtsTextMapping implements TextMapping {
 
	@Override
	public String apply(String s) {
		String retval = null;
		// Switching on a null token throws NullPointerException.
		switch (s) {
		// Get name of the currently open watershed
		case "$WATERSHED$": {
			Project currentProject = Project.getCurrentProject();
			// Assumes a current project always exists; a null project would throw here.
			if (!currentProject.isNoProject()) {	
				retval = currentProject.getName();
			}
			break;
		}
		// Get name of the currently open forecast
		case "$FORECAST$": {
			Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();

			if (forecast != null) {
				retval = forecast.getDisplayName();
			}
			break;
		}
		// Get name of the current selected forecast run
		case "$FORECASTRUN$": {
			ForecastRun selectedForecastRun = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
			if (selectedForecastRun != null) {
				retval = selectedForecastRun.getDisplayName();
			}
			break;
		}
		default:
			// No match for the specified token string
			retval = null;
		}
		return retval;
	}

}
