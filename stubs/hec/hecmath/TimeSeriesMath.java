/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.hecmath;

public class TimeSeriesMath extends hec.hecmath.HecMath {
    public TimeSeriesMath() {}
    public TimeSeriesMath(hec.io.TimeSeriesContainer a0) {}
    public boolean isValid(int a0) { return false; }
    public hec.io.TimeSeriesContainer getContainer() { return null; }
    public static void checkTimeSeries(hec.io.TimeSeriesContainer a0) {}
    public hec.hecmath.TimeSeriesMath copy() { return null; }
    public void setData(java.lang.Object a0) {}
    public int maxDate() { return 0; }
    public double max() { return 0d; }
    public hec.hecmath.TimeSeriesMath screenWithMaxMin(double a0, double a1, double a2, double a3) { return null; }
    public hec.hecmath.TimeSeriesMath interpolateDataAtRegularInterval(java.lang.String a0, java.lang.String a1) { return null; }
    public double min() { return 0d; }
    public double mean() { return 0d; }
    public double sum() { return 0d; }
    public int firstValidDate() { return 0; }
    public int lastValidDate() { return 0; }
    public double firstValidValue() { return 0d; }
    public double lastValidValue() { return 0d; }
    public hec.hecmath.TimeSeriesMath abs() { return null; }
    public hec.hecmath.TimeSeriesMath multiply(double a0) { return null; }
    public hec.hecmath.TimeSeriesMath add(java.lang.Object a0) { return null; }
    public hec.hecmath.TimeSeriesMath shiftInTime(java.lang.Object a0) { return null; }
    public hec.hecmath.TimeSeriesMath mergeTimeSeries(hec.hecmath.TimeSeriesMath a0) { return null; }
    public hec.hecmath.TimeSeriesMath subtract(double a0) { return null; }
    public hec.hecmath.TimeSeriesMath snapToRegularInterval(java.lang.Object a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) { return null; }
    public static hec.hecmath.TimeSeriesMath generateRegularIntervalTimeSeries(java.lang.String a0, java.lang.String a1, java.lang.String a2, double a3) { return null; }
}
