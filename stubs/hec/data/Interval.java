/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data;

public class Interval {
    public Interval() {}
    public Interval(int a0) {}
    public static long getTimeOnPreviousInterval(long a0, hec.data.Interval a1, hec.data.IntervalOffset a2, java.util.TimeZone a3) { return 0L; }
}
