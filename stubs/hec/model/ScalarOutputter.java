/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class ScalarOutputter {
    public ScalarOutputter() {}
    public boolean needsTimeWindow() { return false; }
    public void setRunTimeWindow(hec.model.RunTimeWindow a0) {}
    public java.util.Map.Entry getScalar(hec.model.OutputVariable a0) { return null; }
}
