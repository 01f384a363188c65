/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A data set made of a time series
 * keeps that time series container (what a plot of it shows) and its name.
 */
package hec.gfx2d;

public class TimeSeriesDataSet {
    hec.io.TimeSeriesContainer _data;
    public TimeSeriesDataSet() {}
    public TimeSeriesDataSet(hec.io.TimeSeriesContainer tsc) { _data = tsc; }
    java.lang.String name;
    public void setName(java.lang.String value) { name = value; }
}
