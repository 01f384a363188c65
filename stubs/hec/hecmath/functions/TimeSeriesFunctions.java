/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.hecmath.functions;

public class TimeSeriesFunctions {
    public TimeSeriesFunctions() {}
    public static double max(hec.io.TimeSeriesContainer a0) { return 0d; }
    public static double min(hec.io.TimeSeriesContainer a0) { return 0d; }
    public static double mean(hec.io.TimeSeriesContainer a0) { return 0d; }
    public static double sum(hec.io.TimeSeriesContainer a0) { return 0d; }
}
