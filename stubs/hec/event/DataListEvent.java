/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.event;

public class DataListEvent {
    public DataListEvent() {}
    public DataListEvent(java.lang.Object a0, int a1) {}
    public DataListEvent(java.lang.Object a0, int a1, long a2) {}
    public <R extends hec.model.CommonDataList> R getDataList() { return null; }
    public int getType() { return 0; }
    public long getObjectId() { return 0L; }
}
