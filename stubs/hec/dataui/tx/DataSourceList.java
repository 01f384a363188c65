/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx;

public class DataSourceList {
    public DataSourceList() {}
    public int filter(javax.swing.JFrame a0) { return 0; }
    public void addDataEditorListener(hec.data.TimeSeriesDataEditorListener<java.io.Serializable> a0) {}
}
