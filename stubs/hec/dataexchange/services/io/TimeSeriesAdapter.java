/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.io;

public interface TimeSeriesAdapter extends hec.dataexchange.services.io.DataAdapter {
    public default long[] getLongTimes(java.io.Serializable a0) { return null; }
    public default double[] getValues(java.io.Serializable a0) { return null; }
    public default int[] getQuality(java.io.Serializable a0) { return null; }
    public default java.lang.String getId(java.io.Serializable a0) { return null; }
    public default java.lang.String getUnits(java.io.Serializable a0) { return null; }
    public default java.lang.String getDssType(java.io.Serializable a0) { return null; }
    public default int getIntervalMinutes(java.io.Serializable a0) { return 0; }
    public default java.lang.String getParameter(java.io.Serializable a0) { return null; }
    public default java.io.Serializable getVerticalDatumContainer(java.io.Serializable a0) { return null; }
}
