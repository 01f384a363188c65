/*
 * Contract for a list of structures reached both by id and by position, giving names, locations,
 * removal of several ids with one boolean per id, saving, the backing data storage, minimum and
 * maximum structure, content, other and total values, and listener registration.
 */
package hec2.fia.model;

import hec.event.DataListListener;
import hec.io.DataStorage;
import hec.model.DataObject;

import java.util.Vector;

public interface IStructureDataList {

    String getStructureName(long id);

    Vector getListOfNames(long[] ids);

    long[] getIds();

    DataObject getObject(long id);

    int getListSize();

    long getStructIdAt(int i);

    double getStructNorthingAt(int i);

    double getStructEastingAt(int i);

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
}
