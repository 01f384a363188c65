/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. An offset (seconds) into an interval (seconds), kept for
 * Interval.getTimeOnPreviousInterval.
 */
package hec.data;

public class IntervalOffset {
    private final int offsetSeconds;
    public IntervalOffset() { this(0, 0); }
    public IntervalOffset(int a0, int a1) { offsetSeconds = a0; }
    public int getOffsetSeconds() { return offsetSeconds; }
}
