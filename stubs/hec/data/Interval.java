/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A regular time interval of a number of minutes; getTimeOnPreviousInterval
 * snaps a time back onto the interval's grid (shifted by the offset, counted in the zone given).
 */
package hec.data;

public class Interval {
    private final int minutes;
    public Interval() { this(0); }
    public Interval(int a0) { minutes = a0; }
    /** The time (ms) on or before a0 that lies on the interval's boundaries moved by the offset a2, in the zone a3; a0 itself for an interval of no length. */
    public static long getTimeOnPreviousInterval(long a0, hec.data.Interval a1, hec.data.IntervalOffset a2, java.util.TimeZone a3) {
        long step = a1.minutes * 60000L;
        if (step <= 0) return a0;
        long zone = a3 == null ? 0 : a3.getOffset(a0);
        long offset = a2 == null ? 0 : a2.getOffsetSeconds() * 1000L;
        return java.lang.Math.floorDiv(a0 + zone - offset, step) * step + offset - zone;
    }
}
