/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getObject(Object), addNewObject and
 * saveObject hand on to the list's own getObject(String), addNewObject(DataObject) and
 * saveObject(Object); the other bodies return defaults (0, false, null).
 */
package hec.model;

public interface CommonDataList {
    public default void addDataListListener(hec.event.DataListListener a0) {}
    /** The object of that name (the list's own getObject(String)). */
    public default hec.model.DataObject getObject(java.lang.Object nameOrId) {
        try {
            return nameOrId instanceof java.lang.String ? (hec.model.DataObject) getClass().getMethod("getObject", java.lang.String.class).invoke(this, nameOrId) : null;
        } catch (java.lang.ReflectiveOperationException e) {
            return null;
        }
    }
    /** The object of that id (the list's own getObject(long)). */
    public default hec.model.DataObject getObject(long a0) { return null; }
    public default java.lang.String getObjectClass() { return null; }
    public default hec.model.DataStruct[] getObjectArray() { return null; }
    /** Hands a data object on to the list's own addNewObject(DataObject). */
    public default boolean addNewObject(java.lang.Object newObject) {
        if (newObject instanceof hec.model.DataObject) {
            try {
                return (java.lang.Boolean) getClass().getMethod("addNewObject", hec.model.DataObject.class).invoke(this, newObject);
            } catch (java.lang.ReflectiveOperationException e) {
                return false;
            }
        }
        return false;
    }
    public default hec.model.DataObject newDataObject(java.lang.String a0, java.lang.String a1) { return null; }
    public default int getObjectCount() { return 0; }
    public default boolean doesExist(java.lang.String a0) { return false; }
    public default hec.model.CommonDataListContainer getCommonDataListContainer() { return null; }
    /** Hands the layer on to the list's own saveObject(Object). */
    public default void saveObject(hec.watershed.model.ComputationPointLayer layer) {
        try {
            getClass().getMethod("saveObject", java.lang.Object.class).invoke(this, layer);
        } catch (java.lang.ReflectiveOperationException e) {
            // a list without its own saveObject keeps nothing
        }
    }
    public default void setModified(boolean a0) {}
    public default boolean removeObject(long a0) { return false; }
    /** The storage the list's objects are read from and written to. */
    public default hec.io.DataStorage getDataStorage() { return null; }
}
