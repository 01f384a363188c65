/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An array of HecTime with a time zone.
 */
package hec.heclib.util;

public class HecTimeArray {
    private java.util.TimeZone timeZone;
    private HecTime[] _times;
    public HecTimeArray() { this(0); }
    public HecTimeArray(int size)
    {
        _times = new HecTime[size];
        for (int i = 0; i < size; i++)
        {
            _times[i] = new HecTime();
        }
    }
    public hec.heclib.util.HecTime element(int index) { return elementAt(index); }
    /** The zone's short name with its offset from UTC, e.g. "PST (GMT-08:00)". */
    public static java.lang.String getZoneDisplayString(java.util.TimeZone timeZone)
    {
        if (timeZone == null) return "";
        int off = timeZone.getRawOffset() / 60000;
        String gmt = String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
        String name = timeZone.getDisplayName(false, java.util.TimeZone.SHORT);
        return name.equals(gmt) ? gmt : name + " (" + gmt + ")";
    }
    public hec.heclib.util.HecTime elementAt(int index) { return index >= 0 && index < _times.length ? _times[index] : null; }
    public void showTimeAsBeginningOfDay(boolean show)
    {
        for (HecTime t : _times)
        {
            if (t != null) t.showTimeAsBeginningOfDay(show);
        }
    }
    public void set(int index, hec.heclib.util.HecTime time) { setElementAt(time, index); }
    public int numberElements() { return _times.length; }
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public void setElementAt(hec.heclib.util.HecTime time, int index)
    {
        if (index >= _times.length)
        {
            _times = java.util.Arrays.copyOf(_times, index + 1);
        }
        _times[index] = time;
    }
    public void setTimeZone(java.util.TimeZone timeZone) { this.timeZone = timeZone; }
    public hec.heclib.util.HecTime[] timeArray() { return _times; }
}
