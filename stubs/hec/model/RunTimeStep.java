/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A step of a run time window: step 0 at its start, each step one time step later.
 */
package hec.model;

public class RunTimeStep {
    public int step;
    private hec.model.RunTimeWindow _rtw;
    public RunTimeStep() {}
    public RunTimeStep(hec.model.RunTimeWindow window) { _rtw = window; }
    public void increment() { step++; }
    public hec.heclib.util.HecTime getHecTime() {
        if (_rtw == null) return null;
        hec.heclib.util.HecTime t = new hec.heclib.util.HecTime(_rtw.getStartTime());
        t.addMinutes(step * _rtw.getTimeStepMinutes());
        return t;
    }
}
