package hec2.fia.model;

import hec.event.DataListListener;
import hec.io.DataStorage;
import hec.model.DataObject;

import java.util.Vector;

/**
 * Read-only access to a list of structures, either by id or by position from 0 to getListSize()
 * minus 1.
 */
public interface IStructureDataList {

    String getStructureName(long id);

    Vector getListOfNames(long[] ids);

    long[] getIds();

    DataObject getObject(long id);

    int getListSize();

    long getStructIdAt(int i);

    double getStructNorthingAt(int i);

    double getStructEastingAt(int i);

    /**
     * Gives one flag for each id passed in.
     */
    boolean[] removeObjects(long[] ids);

    boolean saveObject(Object oo);

    DataStorage getDataStorage();

    double getMinValStructure();

    double getMaxValStructure();

    double getMinValContent();

    double getMaxValContent();

    double getMinValOther();

    double getMaxValOther();

    double getMinValTotal();

    double getMaxValTotal();

    void removeDataListListener(DataListListener dll);

    void addDataListListener(DataListListener dll);
    // TODO gap: written from its callers; give it its real behaviour
    public default int getObjectCount() { return 0; }
    // TODO gap: written from its callers; give it its real behaviour
    public default hec.model.DataObject newDataObject(java.lang.String a0, java.lang.String a1) { return null; }
    // TODO gap: written from its callers; give it its real behaviour
    public default boolean doesExist(java.lang.String a0) { return false; }
    // TODO gap: written from its callers; give it its real behaviour
    public default boolean addNewObject(hec.model.DataObject a0) { return false; }
    // TODO gap: written from its callers; give it its real behaviour
    public default boolean removeObject(long a0) { return false; }
    // TODO gap: written from its callers; give it its real behaviour
    public default <R> R getObjectArray() { return null; }
}
