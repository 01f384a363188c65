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
    public Interval(int intervalMinutes) { minutes = intervalMinutes; }
    public static long getTimeOnPreviousInterval(long millis, hec.data.Interval interval, hec.data.IntervalOffset intervalOffset, java.util.TimeZone timeZone) {
        long step = interval.minutes * 60000L;
        if (step <= 0) return millis;
        long zone = timeZone == null ? 0 : timeZone.getOffset(millis);
        long offset = intervalOffset == null ? 0 : intervalOffset.getOffsetSeconds() * 1000L;
        return Math.floorDiv(millis + zone - offset, step) * step + offset - zone;
    }
}
