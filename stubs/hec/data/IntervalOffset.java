/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. An offset (seconds) into an interval (seconds), kept for
 * Interval.getTimeOnPreviousInterval.
 */
package hec.data;

public class IntervalOffset {
    private int offsetSeconds;
    public IntervalOffset() {}
    public IntervalOffset(int seconds, int a1) { offsetSeconds = seconds; }
    public int getOffsetSeconds() { return offsetSeconds; }
}
