/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A time step of whole minutes; getTimeOnPreviousInterval snaps a time
 * (milliseconds) back to the step's boundary at or before it, the boundaries shifted by the
 * offset's seconds, counted in that time zone.
 */
package hec.data;

public class Interval {
    private int minutes;
    public Interval() {}
    public Interval(int a0) { minutes = a0; }
    public static long getTimeOnPreviousInterval(long a0, hec.data.Interval a1, hec.data.IntervalOffset a2, java.util.TimeZone a3) {
        long step = a1.minutes * 60000L;
        if (step <= 0) return a0;
        long zone = a3 == null ? 0 : a3.getOffset(a0);
        long offset = a2 == null ? 0 : a2.getOffsetSeconds() * 1000L;
        return Math.floorDiv(a0 + zone - offset, step) * step + offset - zone;
    }
}
