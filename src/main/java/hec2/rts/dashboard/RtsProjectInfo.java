/*
 * Gives the dashboard the run time window and home directory of the forecast shown in the client's
 * forecast tab. When no forecast is open it falls back to a default window and the system home
 * directory. It also keeps the last forecast and forecast run passed in, plus a listener list;
 * setting a non-null forecast calls projectOpened on every listener.
 */
package hec2.rts.dashboard;

import hec.dashboard.iface.ProjectInfo;
import hec.model.RunTimeWindow;

import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class RtsProjectInfo implements ProjectInfo {

    public RunTimeWindow getRunTimeWindow() {
        RunTimeWindow runTimeWindow;
        Forecast activeForecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        if (activeForecast != null) {
            runTimeWindow = activeForecast.getRunTimeWindow();
        } else {
            runTimeWindow = new RunTimeWindow();
        }
        return runTimeWindow;
    }

    public String getHomeDirectory() {
        String activeForecastDirectory = RMAIO.getSystemHomeDirectory();
        Forecast activeForecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        if (activeForecast != null) {
            activeForecastDirectory = activeForecast.getForecastDirectory();
        }
        return activeForecastDirectory;
    }

    hec2.rts.model.ForecastRun _currentForecastRun = null;

    /**
     * A null run, a run without a key, or the run already held leaves the field unchanged. No
     * listener is notified in any case.
     */
    public void setForecastRun(ForecastRun f) {
        if (f == null) {
            return;
        }

        // Ignore forecast runs without a key
        if (f.getKey() == null) {
            return;
        }

        if (f == _currentForecastRun) {
            return;
        }
        _currentForecastRun = f;
    }

    Forecast _currentForecast = null;

    /**
     * Listeners are notified even when the same forecast is set again.
     */
    public void setForecast(Forecast f) {
        if (f == null) {
            return;
        }
        _currentForecast = f;
        fireForecastChangeEvent();
    }

    private void fireForecastChangeEvent() {
        for (ProjectListener _projectListener : _projectListeners) {
            _projectListener.projectOpened();
        }
    }

    /**
     * A plain list: a listener added twice is notified twice, and remove drops only its first
     * copy.
     */
    List<ProjectInfo.ProjectListener> _projectListeners = new ArrayList<>();

    public void addProjectListener(ProjectInfo.ProjectListener listener) {
        _projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectInfo.ProjectListener listener) {
        _projectListeners.remove(listener);
    }
}
