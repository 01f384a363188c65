/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class RunTimeWindow implements java.io.Serializable {
    public RunTimeWindow() {}
    public RunTimeWindow(hec.model.RunTimeWindow a0) {}
    public RunTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1, java.lang.Object a2) {}
    public hec.model.RunTimeWindow clone() { return null; }
    public int getNumSteps() { return 0; }
    public <R extends hec.heclib.util.HecTime> R getStartTime() { return null; }
    public <R extends hec.heclib.util.HecTime> R getEndTime() { return null; }
    public java.lang.String getStartTimeString() { return null; }
    public java.lang.String getEndTimeString() { return null; }
    public void set(java.lang.String a0) {}
    public void setStartTime(java.lang.Object a0) {}
    public void setEndTime(java.lang.Object a0) {}
    public void setLookbackTime(java.lang.Object a0) {}
    public void setTimeStep(java.lang.Object a0, java.lang.Object a1) {}
    public java.lang.String getStartDateString() { return null; }
    public java.lang.String getLookbackDateString() { return null; }
    public java.lang.String getStartHrMinString() { return null; }
    public java.lang.String getLookbackHrMinString() { return null; }
    public java.lang.String getEndDateString() { return null; }
    public java.lang.String getEndHrMinString() { return null; }
    public java.lang.String getLookbackTimeString() { return null; }
    public hec.heclib.util.HecTime getLookbackTime() { return null; }
    public int getTimeStepMinutes() { return 0; }
    public int getTimeIncrement() { return 0; }
    public int getTimeStep() { return 0; }
    public int getNumberOfYears() { return 0; }
    public double getNumberOfYearsWithFraction() { return 0d; }
    public void setTimeStep(java.lang.String a0) {}
}
