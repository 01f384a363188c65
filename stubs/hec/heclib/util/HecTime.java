/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.util;

public class HecTime extends java.util.Date {
    private long timeInMillis;
    private int timeGranularity;
    public HecTime() {}
    public HecTime(java.lang.Object a0) {}
    public HecTime(java.lang.Object a0, java.lang.Object a1) {}
    public void set(java.lang.Object a0) {}
    public int value() { return 0; }
    public void showTimeAsBeginningOfDay(boolean a0) {}
    public java.lang.String date(int a0) { return null; }
    public java.lang.String toString(int a0) { return null; }
    public void setTime(java.lang.String a0) {}
    public int dayOfYear() { return 0; }
    public boolean isDefined() { return false; }
    public java.lang.String dateAndTime() { return null; }
    public void setTimeIncrement(int a0) {}
    public void setTimeGranularity(int a0) { this.timeGranularity = a0; }
    public void setTimeInMillis(long a0) { this.timeInMillis = a0; }
    public java.util.Date getJavaDate(int a0) { return null; }
    public void setDate(java.lang.String a0) {}
    public java.lang.String dateAndTime(int a0) { return null; }
    public void addSeconds(int a0) {}
    public static void datjul(java.lang.String a0, int[] a1) {}
    public java.lang.String time() { return null; }
    public void set(java.lang.String a0, java.lang.String a1) {}
    public long getTimeInMillis() { return timeInMillis; }
    public java.lang.String getXMLDateTime(int a0) { return null; }
    public void setXML(java.lang.String a0) {}
    public int year() { return 0; }
    public int month() { return 0; }
    public int day() { return 0; }
    public void setYearMonthDay(int a0, int a1, int a2) {}
    public int hour() { return 0; }
    public int minute() { return 0; }
    public int second() { return 0; }
    public void addDays(java.lang.Object a0) {}
    public void subtractDays(int a0) {}
    public void addHours(int a0) {}
    public void subtractHours(int a0) {}
    public void addMinutes(int a0) {}
    public void subtractMinutes(int a0) {}
    public void subtractSeconds(int a0) {}
    public int compareTo(hec.heclib.util.HecTime a0) { return 0; }
    public long getTimeInMillis(java.lang.Object a0) { return timeInMillis; }
    public void setCurrent() {}
    public int julian() { return 0; }
    public java.lang.String hourMinutes() { return null; }
    public void setUndefined() {}
    public boolean lessThan(hec.heclib.util.HecTime a0) { return false; }
    public void add(int a0) {}
    public void subtract(int a0) {}
    public boolean greaterThan(hec.heclib.util.HecTime a0) { return false; }
    public boolean isDateDefined() { return false; }
    public boolean greaterThanEqualTo(hec.heclib.util.HecTime a0) { return false; }
    public boolean lessThanEqualTo(hec.heclib.util.HecTime a0) { return false; }
    public static void convertTimeZone(hec.heclib.util.HecTime a0, java.util.TimeZone a1, java.util.TimeZone a2) {}
    public java.lang.String getTime(boolean a0) { return null; }
    public boolean getShowsTimeAsBeginningOfDay() { return false; }
    public int compareTimes(hec.heclib.util.HecTime a0) { return 0; }
    public void setTimeInMillis(long a0, int a1) { this.timeInMillis = a0; }
    public boolean equalTo(hec.heclib.util.HecTime a0) { return false; }
    public void cleanTime() {}
    public int getTimeGranularity() { return timeGranularity; }
    public static void datymd(java.lang.String a0, int[] a1) {}
    public static boolean isLeap(int a0) { return false; }
    public int minutesSinceMidnight() { return 0; }
    public int computeNumberIntervals(hec.heclib.util.HecTime a0, int a1) { return 0; }
    public void setYearMonthDay(int a0, int a1, int a2, int a3) {}
    public static hec.heclib.util.HecTime convertToTimeZone(hec.heclib.util.HecTime a0, java.lang.Object a1, java.util.TimeZone a2) { return null; }
    public static void convertTimeZone(hec.heclib.util.HecTime a0, java.util.TimeZone a1, java.util.TimeZone a2, boolean a3) {}
    public void set(int a0, java.lang.Object a1, int a2) {}
    public java.lang.Object date() { return null; }
    public static java.lang.String juldat(int a0, int a1) { return null; }
}
