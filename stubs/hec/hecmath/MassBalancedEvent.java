/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.hecmath;

public class MassBalancedEvent {
    private java.util.NavigableMap timeWindowMap;
    public MassBalancedEvent() {}
    public void setData(double[] a0, int[] a1, long a2, double[] a3, long[] a4, java.lang.Object a5) {}
    public void setForceCoincidentEvents(boolean a0) {}
    public void setPrimaryDuration(long a0) {}
    public void setTimeWindowMap(java.util.NavigableMap a0) { this.timeWindowMap = a0; }
    public void computePeakDurationTimeWindowInformation() {}
    public java.util.NavigableMap getTimeWindowMap() { return timeWindowMap; }
    public java.util.NavigableMap<java.lang.Long, java.lang.Double> getDurationMagnitudeMap() { return null; }
    public void setBalanceEntireEvent(boolean a0) {}
    public void balanceEvent() {}
    public double[] getBalancedValues() { return null; }
    public static double computeMaximumAverageValue(int a0, double[] a1, int a2, int[] a3, int[] a4, hec.hecmath.MassBalancedEvent.DataType a5) { return 0d; }

    public static class DataType {
        public static hec.hecmath.MassBalancedEvent.DataType PerCum;
        public static hec.hecmath.MassBalancedEvent.DataType Inst;
        public static hec.hecmath.MassBalancedEvent.DataType PerAvg;
        public DataType() {}
    }
}
