/*
 * Contract for adding, creating and looking up data objects by name or numeric id.
 */
package hec2.fia.model;

import hec.model.DataObject;

public interface IDamageCategoryManager {

    boolean addNewObject(DataObject newObj);

    DataObject getObject(String oName);

    DataObject newDataObject(String name, String desc);

    DataObject getObject(long id);
}
