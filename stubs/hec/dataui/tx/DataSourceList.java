/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The data sets chosen for validation, by
 * name; filter gives how many there are.
 */
package hec.dataui.tx;

public class DataSourceList {
    private final java.util.Map<java.lang.String, DataSource> _sources = new java.util.LinkedHashMap<>();
    public DataSourceList() {}
    /** Adds a data set under its name. */
    public void add(java.lang.String name, DataSource source) { _sources.put(name, source); }
    /** The names of the data sets held. */
    public java.util.List<java.lang.String> getNames() { return new java.util.ArrayList<>(_sources.keySet()); }
    public int filter(javax.swing.JFrame a0) { return _sources.size(); }
    public void addDataEditorListener(hec.data.TimeSeriesDataEditorListener<java.io.Serializable> a0) {}
}
