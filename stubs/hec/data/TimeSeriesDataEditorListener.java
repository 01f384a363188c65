/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data;

public class TimeSeriesDataEditorListener<T> {
    public TimeSeriesDataEditorListener() {}
    public void plot(java.util.List a0) {}
    public T reload(T a0) { return null; }
    public boolean save(T a0) { return false; }
    public boolean saveAs(T a0) { return false; }
    public void tabulate(java.util.List a0) {}
    public int deleteValues(java.util.Map<T, hec.data.TimeWindowMap> a0) { return 0; }
}
