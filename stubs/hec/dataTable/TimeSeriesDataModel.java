/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Keeps the time zone
 * the data tables show their times in (the program's display time zone), which HecDataTable uses.
 */
package hec.dataTable;

public class TimeSeriesDataModel {
    private static java.util.TimeZone viewTimeZone;
    public TimeSeriesDataModel() {}
    public static void setGlobalViewTimeZone(java.util.TimeZone zone) { viewTimeZone = zone; }
    static java.util.TimeZone getGlobalViewTimeZone() { return viewTimeZone; }
}
