/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The loader hands on to the data list
 * container last set (the study project most recently built).
 */
package hec.model;

public class DataListLoader {
    private static hec.model.CommonDataListContainer _container;
    private static final DataListLoader LOADER = new DataListLoader();
    public DataListLoader() {}
    public static void setDataListContainer(hec.model.CommonDataListContainer container) { _container = container; }
    public static hec.model.DataListLoader getDataListLoader() { return LOADER; }
    public hec.model.CommonDataList getCommonDataList(java.lang.String className) {
        return _container == null ? null : _container.getCommonDataList(className);
    }
    /** The container's first stream alignment manager. */
    public java.lang.Object getStreamAlignment() {
        if (!(_container instanceof com.rma.model.Project)) return null;
        java.util.List l = ((com.rma.model.Project) _container).getManagerListForType(com.rma.model.StreamAlignmentContainer.class);
        return l == null || l.isEmpty() ? null : l.get(0);
    }
}
