/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class TimeSeriesContainer extends hec.io.DataContainer implements java.io.Serializable {
    public int startTime;
    public int endTime;
    public int[] times;
    public int interval;
    public int numberValues;
    public double[] values;
    public java.lang.String parameter;
    public java.lang.String units;
    public java.lang.String fileName;
    public java.lang.String fullName;
    public java.lang.Object location;
    public java.lang.String timeZoneID;
    public int timeZoneRawOffset;
    public java.lang.Object storedAsdoubles;
    public int[] quality;
    public java.lang.String type;
    public int julianBaseDate;
    public java.lang.Object timeGranularitySeconds;
    public java.lang.Object version;
    public java.lang.Object endHecTime;
    public java.lang.Object startHecTime;
    public java.lang.Object watershed;
    public TimeSeriesContainer() {}
    public hec.io.TimeSeriesContainer clone() { return null; }
    public void trimToTime(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1, boolean a2) {}
    public org.opengis.feature.type.Name getName() { return null; }
    public void setName(java.lang.String a0) {}
    public hec.heclib.util.HecTime getStartTime() { return null; }
    public hec.heclib.util.HecTime getEndTime() { return null; }
    public int getNumberValues() { return 0; }
    public void convertTimeZone(java.util.TimeZone a0) {}
    public java.lang.String getParameterName() { return null; }
    public void clone(hec.io.TimeSeriesContainer a0) {}
}
