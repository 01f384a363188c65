/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The window keeps its lookback, start
 * and end times (set, get as times or date/hhmm strings, clone, compare), its length in years and
 * a time step set as (count, unit) (unit codes read from the one caller, setTimeStep(1, 1) for a
 * minute: 1 minute, 2 hour, 3 day) or as text ("1HOUR", see hec.lang.TimeStep), given back by
 * getTimeStep and getTimeIncrement, that getTimeStepMinutes and getNumSteps step through; the other
 * bodies return defaults (0, false, null).
 */
package hec.model;

public class RunTimeWindow implements java.io.Serializable, Cloneable {
    // The window's own start and end times: set copies the given time, clone copies both.
    private hec.heclib.util.HecTime _start = new hec.heclib.util.HecTime();
    private hec.heclib.util.HecTime _end = new hec.heclib.util.HecTime();
    private hec.heclib.util.HecTime _lookback = new hec.heclib.util.HecTime();
    public RunTimeWindow() {}
    public RunTimeWindow(hec.model.RunTimeWindow other) { if (other != null) { setStartTime(other._start); setEndTime(other._end); setLookbackTime(other._lookback); } }
    public RunTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end, java.lang.Object a2) { setStartTime(start); setEndTime(end); }
    public hec.model.RunTimeWindow clone() {
        try {
            RunTimeWindow copy = (RunTimeWindow) super.clone();
            copy._start = new hec.heclib.util.HecTime(_start);
            copy._end = new hec.heclib.util.HecTime(_end);
            copy._lookback = new hec.heclib.util.HecTime(_lookback);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
    /** the steps from start to end of the time step set (none without one) */
    public int getNumSteps() { int m = getTimeStepMinutes(); return m <= 0 || !_start.isDefined() || !_end.isDefined() ? 0 : (int) ((_end.getTimeInMillis() - _start.getTimeInMillis()) / 60000L / m); }
    @SuppressWarnings("unchecked")
    public <R extends hec.heclib.util.HecTime> R getStartTime() { return (R) _start; }
    @SuppressWarnings("unchecked")
    public <R extends hec.heclib.util.HecTime> R getEndTime() { return (R) _end; }
    public java.lang.String getStartTimeString() { return _start.dateAndTime(4); }
    public java.lang.String getEndTimeString() { return _end.dateAndTime(4); }
    public void set(java.lang.String a0) {}
    public void setStartTime(java.lang.Object startTime) { _start = new hec.heclib.util.HecTime(startTime); }
    public void setEndTime(java.lang.Object endTime) { _end = new hec.heclib.util.HecTime(endTime); }
    @Override
    public boolean equals(java.lang.Object o) {
        return o instanceof RunTimeWindow && _start.compareTo(((RunTimeWindow) o)._start) == 0 && _end.compareTo(((RunTimeWindow) o)._end) == 0;
    }
    @Override
    public int hashCode() { return _start.value() * 31 + _end.value(); }
    @Override
    public java.lang.String toString() { return getStartTimeString() + " - " + getEndTimeString(); }
    public void setLookbackTime(java.lang.Object lookbackTime) { _lookback = new hec.heclib.util.HecTime(lookbackTime); }
    // the time step: a count of units (1 minute, 2 hour, 3 day, as HecTime counts them)
    private int _stepCount;
    private int _stepUnit;
    public void setTimeStep(java.lang.Object count, java.lang.Object unit) { if (count instanceof Number && unit instanceof Number) { _stepCount = ((Number) count).intValue(); _stepUnit = ((Number) unit).intValue(); } }
    public java.lang.String getStartDateString() { return _start.date(4); }
    public java.lang.String getLookbackDateString() { return _lookback.date(4); }
    public java.lang.String getStartHrMinString() { return _start.hourMinutes(); }
    public java.lang.String getLookbackHrMinString() { return _lookback.hourMinutes(); }
    public java.lang.String getEndDateString() { return _end.date(4); }
    public java.lang.String getEndHrMinString() { return _end.hourMinutes(); }
    public java.lang.String getLookbackTimeString() { return _lookback.dateAndTime(4); }
    public hec.heclib.util.HecTime getLookbackTime() { return _lookback; }
    public int getTimeStepMinutes() { return _stepCount * (_stepUnit == 2 ? 60 : _stepUnit == 3 ? 1440 : _stepUnit == 1 ? 1 : 0); }
    public int getTimeIncrement() { return _stepUnit; }
    public int getTimeStep() { return _stepCount; }
    /** The window's length in whole years (nearest), -1 when a time is not set. */
    public int getNumberOfYears() { double y = getNumberOfYearsWithFraction(); return y < 0 ? -1 : (int) Math.round(y); }
    /** The window's length in years: whole calendar years from the start, and the part of the next one; -1 when a time is not set. */
    public double getNumberOfYearsWithFraction() {
        if (!_start.isDefined() || !_end.isDefined()) return -1;
        java.time.LocalDateTime s = java.time.LocalDateTime.ofEpochSecond(_start.getTimeInMillis() / 1000, 0, java.time.ZoneOffset.UTC);
        java.time.LocalDateTime e = java.time.LocalDateTime.ofEpochSecond(_end.getTimeInMillis() / 1000, 0, java.time.ZoneOffset.UTC);
        long whole = java.time.temporal.ChronoUnit.YEARS.between(s, e);
        java.time.LocalDateTime from = s.plusYears(whole);
        return whole + java.time.Duration.between(from, e).toMinutes() / (double) java.time.Duration.between(from, from.plusYears(1)).toMinutes();
    }
    public void setTimeStep(java.lang.String timeStep) { _stepCount = hec.lang.TimeStep.getTimeStep(timeStep); _stepUnit = hec.lang.TimeStep.getTimeIncrement(timeStep); }
}
