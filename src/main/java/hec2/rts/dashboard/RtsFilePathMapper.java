/*
 * Turns the bare file name "forecast.dss", in any letter case, into that file inside the active
 * forecast's directory. Any other path, or any path while no forecast is open, is returned as
 * given.
 */
package hec2.rts.dashboard;

import hec.dashboard.projectinfo.PathTextMapping.FilePathTokenMapper;

import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;

import java.io.File;

public class RtsFilePathMapper implements FilePathTokenMapper {


    @Override
    public String apply(String filePath) {
        String forecastDirectory = getActiveForecastDirectory();
        // Only an exact name matches; a path that merely ends in forecast.dss is not prefixed.
        if ("forecast.dss".equalsIgnoreCase(filePath) && (forecastDirectory != null)) {
            filePath = forecastDirectory + File.separator + filePath;
        }
        return filePath;
    }

    private String getActiveForecastDirectory() {
        String activeForecastDirectory = null;
        Forecast activeForecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        if (activeForecast != null) {
            activeForecastDirectory = activeForecast.getForecastDirectory();
        }
        return activeForecastDirectory;
    }

}
