/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The data sets chosen for validation, by
 * name; filter gives how many there are; a series edited is saved through the data editor
 * listeners added.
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
    private final java.util.List<hec.data.TimeSeriesDataEditorListener<java.io.Serializable>> _listeners = new java.util.ArrayList<>();
    public void addDataEditorListener(hec.data.TimeSeriesDataEditorListener<java.io.Serializable> a0) { _listeners.add(a0); }
    /** The data set of that name. */
    public DataSource get(java.lang.String name) { return _sources.get(name); }
    /** Saves the series through the listeners; false when one of them could not. */
    public boolean save(hec.io.TimeSeriesContainer tsc) {
        boolean ok = true;
        for (hec.data.TimeSeriesDataEditorListener<java.io.Serializable> l : _listeners) ok &= l.save(tsc);
        return ok;
    }
}
