/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Reads a time step written as a count and a unit
 * ("1HOUR", "15MIN", "1 Day", "30 Minutes"): its count, and its unit as HecTime's increment
 * (1 minute, 2 hour, 3 day); and writes a count of a unit back the same way ("24HOUR").
 */
package hec.lang;

public class TimeStep {
    private static final java.util.regex.Pattern STEP = java.util.regex.Pattern.compile("\\s*(\\d+)\\s*([A-Za-z]+)\\s*");
    private static final java.lang.String[] UNITS = {"MIN", "HOUR", "DAY"};
    public TimeStep() {}
    /** The step's unit: 1 minute, 2 hour, 3 day; 0 when step is no step. */
    public static int getTimeIncrement(java.lang.String step) {
        java.util.regex.Matcher m = STEP.matcher(step == null ? "" : step);
        for (int i = 0; m.matches() && i < UNITS.length; i++) if (m.group(2).toUpperCase().startsWith(UNITS[i])) return i + 1;
        return 0;
    }
    /** The step's count of units; 0 when step is no step. */
    public static int getTimeStep(java.lang.String step) {
        java.util.regex.Matcher m = STEP.matcher(step == null ? "" : step);
        return m.matches() && getTimeIncrement(step) > 0 ? java.lang.Integer.parseInt(m.group(1)) : 0;
    }
    public static java.lang.String getTimeStepString(int count, int unit) { return count + (unit >= 1 && unit <= UNITS.length ? UNITS[unit - 1] : ""); }
}
