/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class DataListLoader {
    public DataListLoader() {}
    public static void setDataListContainer(hec.model.CommonDataListContainer a0) {}
    public static hec.model.DataListLoader getDataListLoader() { return null; }
    public hec.model.CommonDataList getCommonDataList(java.lang.String a0) { return null; }
    public java.lang.Object getStreamAlignment() { return null; }
}
