/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An array of HecTime with a time zone.
 */
package hec.heclib.util;

public class HecTimeArray {
    private java.util.TimeZone timeZone;
    private HecTime[] _times;
    public HecTimeArray() { this(0); }
    public HecTimeArray(int a0)
    {
        _times = new HecTime[a0];
        for (int i = 0; i < a0; i++)
        {
            _times[i] = new HecTime();
        }
    }
    public hec.heclib.util.HecTime element(int a0) { return elementAt(a0); }
    /** The zone's short name with its offset from UTC, e.g. "PST (GMT-08:00)". */
    public static java.lang.String getZoneDisplayString(java.util.TimeZone a0)
    {
        if (a0 == null) return "";
        int off = a0.getRawOffset() / 60000;
        String gmt = String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
        String name = a0.getDisplayName(false, java.util.TimeZone.SHORT);
        return name.equals(gmt) ? gmt : name + " (" + gmt + ")";
    }
    public hec.heclib.util.HecTime elementAt(int a0) { return a0 >= 0 && a0 < _times.length ? _times[a0] : null; }
    public void showTimeAsBeginningOfDay(boolean a0)
    {
        for (HecTime t : _times)
        {
            if (t != null) t.showTimeAsBeginningOfDay(a0);
        }
    }
    public void set(int a0, hec.heclib.util.HecTime a1) { setElementAt(a1, a0); }
    public int numberElements() { return _times.length; }
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public void setElementAt(hec.heclib.util.HecTime a0, int a1)
    {
        if (a1 >= _times.length)
        {
            _times = java.util.Arrays.copyOf(_times, a1 + 1);
        }
        _times[a1] = a0;
    }
    public void setTimeZone(java.util.TimeZone a0) { this.timeZone = a0; }
    public hec.heclib.util.HecTime[] timeArray() { return _times; }
}
