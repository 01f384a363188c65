/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface IForecast {
    public default java.util.List getForecastRuns() { return null; }
    public default java.lang.String getName() { return null; }
    public default java.lang.String getForecastDirectory() { return null; }
    public default java.lang.String getForecastDSSFilename() { return null; }
    public default hec.model.RunTimeWindow getRunTimeWindow() { return null; }
    public default int getTimestep() { return 0; }
    public default int getTimeIncrementType() { return 0; }
}
