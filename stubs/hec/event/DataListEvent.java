/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A data list's change: the list that sent it,
 * the type (1 added, 2 removed, 3 changed) and the object's id, as constructed.
 */
package hec.event;

public class DataListEvent {
    public DataListEvent() {}
    private java.lang.Object dataList;
    private int type;
    private long objectId;
    public DataListEvent(java.lang.Object list, int eventType) { dataList = list; type = eventType; }
    public DataListEvent(java.lang.Object list, int eventType, long id) { this(list, eventType); objectId = id; }
    @SuppressWarnings("unchecked")
    public <R extends hec.model.CommonDataList> R getDataList() { return (R) dataList; }
    public int getType() { return type; }
    public long getObjectId() { return objectId; }
}
