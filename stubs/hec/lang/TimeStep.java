/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.lang;

public class TimeStep {
    public TimeStep() {}
    public static int getTimeIncrement(java.lang.String a0) { return 0; }
    public static int getTimeStep(java.lang.String a0) { return 0; }
    public static java.lang.String getTimeStepString(int a0, int a1) { return null; }
}
