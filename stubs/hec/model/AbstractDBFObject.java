/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The members not named below
 * return defaults (0, false, null), the index tag names (ID_TAG, NAME_TAG) or keep a plain field behind a matching get/set pair; the id
 * is the data object's own (the one its storage sets), and so are its data list and modified state;
 * loadData fills the object from its record in that list's DBF storage, once; save goes through
 * that list. copyInto(source) makes this object take source's id, name and description (the data
 * classes' copyInto copy from their argument into this object). addObserver keeps the objects
 * (a structure of its occupancy type, damage category and group) that delete tells, through their
 * DataChanged(DataChangeEvent), of this object's deletion (change type 3, this class's name).
 * getUnitSystem is the current study's.
 */
package hec.model;

public class AbstractDBFObject extends hec.model.AbstractDataObject implements hec.io.DBFSerializable {
    public hec.io.DBFMappingClass _dbfMap;
    public java.lang.Object FD_ID = "FD_ID";
    public static java.lang.String ID_TAG = "ID_TAG";
    public java.lang.Object FD_NAME = "FD_NAME";
    public java.lang.Object NAME_SIZE = 32;
    public static java.lang.String NAME_TAG = "NAME_TAG";
    public java.lang.Object DESC_SIZE = 64;
    public java.lang.Object _id;
    private java.lang.String description;
    public AbstractDBFObject() {}
    public AbstractDBFObject(long a0, hec.model.CommonDataList a1) {}
    /** The current study's unit system, the one its objects' values are kept in. */
    public int getUnitSystem() { return com.rma.model.Project.getCurrentProject().getUnitSystem(); }
    protected void createMappingInfo() {}
    private transient java.util.List<java.lang.Object> observers;
    public void delete() {
        if (observers == null) return;
        hec.event.DataChangeEvent deleted = new hec.event.DataChangeEvent() {
            @Override public java.lang.String getEventClassString() { return AbstractDBFObject.this.getClass().getName(); }
            @Override public int getChangeType() { return 3; }
        };
        for (java.lang.Object o : observers.toArray()) {
            try {
                o.getClass().getMethod("DataChanged", hec.event.DataChangeEvent.class).invoke(o, deleted);
            } catch (java.lang.ReflectiveOperationException ex) {
                // not told of deletions
            }
        }
    }
    public void copyInto(hec.model.DataStruct source) { if (source instanceof hec.model.DataObject) copyBase((hec.model.DataObject) source); }
    /** The name of the id index tag (ID_TAG). */
    public java.lang.String getIDTag() { return ID_TAG; }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    /** The object's DBF field mapping (built by createMappingInfo when first asked for). */
    public hec.io.DBFMappingClass getMappingInformation() { if (_dbfMap == null) createMappingInfo(); return _dbfMap; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public void copyInto(hec.model.DataObject source) { copyBase(source); }
    private void copyBase(hec.model.DataObject source) {
        setId(source.getId());
        setName(source.getName());
        setDescription(source.getDescription());
    }
    public long getId() { return super.getId(); }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public boolean setId(long id) { return super.setId(id); }
    /** The name of the name index tag (NAME_TAG). */
    public java.lang.String getNameTag() { return NAME_TAG; }
    private boolean loaded;
    /** Fills the object from its record once; later calls (a list rebuilding its cache) keep the object's edits. */
    public void loadData() {
        hec.io.DataStorage storage = getDataList() != null ? getDataList().getDataStorage() : null;
        if (storage instanceof hec.io.DBFDataStorage) ((hec.io.DBFDataStorage) storage).loadObject(getId(), this);
        loaded = true;
    }
    public boolean isLoaded() { return loaded; }
    /** Saves the object through its data list (the list's saveObject(Object)); false with no list. */
    public boolean save() {
        hec.model.CommonDataList l = getDataList();
        if (l == null) return false;
        try {
            java.lang.Object r = l.getClass().getMethod("saveObject", java.lang.Object.class).invoke(l, this);
            return !(r instanceof java.lang.Boolean) || (java.lang.Boolean) r;
        } catch (java.lang.ReflectiveOperationException e) {
            return false;
        }
    }
    public void removeObserver(java.lang.Object observer) { if (observers != null) observers.remove(observer); }
    public void addObserver(java.lang.Object observer) {
        if (observers == null) observers = new java.util.ArrayList<>();
        if (!observers.contains(observer)) observers.add(observer);
    }
    public void copyInto(java.lang.Object source) { if (source instanceof hec.model.DataObject) copyBase((hec.model.DataObject) source); }
    public java.lang.String getDescription() { return description; }
    public void setDescription(java.lang.String description) { this.description = description; }
}
