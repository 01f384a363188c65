/*
 * Presents structure damage records kept in a dBase (.dbf) file as a project-managed object with a
 * fixed map layer name. The storage is opened lazily by getDataStorage at the manager file's path
 * with a .dbf extension, and every add, store and lookup goes through it. close releases the
 * storage, and the next call opens it again. Records get sequential ids from an in-memory counter
 * and can be found by record id or by structure id through the storage's tag-based index search.
 */
package hec2.fia.model.structDamComp;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;

import rma.util.RMAIO;

public class StructDamageDataList extends AbstractManager
    implements MapObjectInterface
{
    /**
     * Created on first call to getMapIdentifier and reused after that.
     */
    MapIdentifier _mapId;
    /**
     * Stays null until getDataStorage opens it, and close sets it back to null.
     */
    DataStorage _dataStorage = null;
    /**
     * Next record id to hand out. It starts at 0 for each instance, and only addStructureDamage
     * advances it.
     */
    int _nextId = 0;


    /*
     * (non-Javadoc)
     *
     * @see com.rma.model.AbstractManager#readData()
     */
    @Override
    public boolean readData() {
        // Reports success without reading anything. Records are read from the storage only when a
        // lookup asks for them.
        return true;
    }

    /**
     * Opens the storage first if needed, then forwards to the DBF storage.
     */
    public void lockAddAll() {
        ((DBFDataStorage)getDataStorage()).lockAddAll();
    }

    public void unlock() {
        ((DBFDataStorage)getDataStorage()).unlock();
    }


    /**
     * The storage is told the workspace is closing and is then dropped, so a later getDataStorage
     * builds a new one from the file path.
     */
    public void close() {
        if (_dataStorage != null) {
            _dataStorage.workspaceClosing();
            _dataStorage = null;
        }
    }

    public DataStorage getDataStorage() {
        if (_dataStorage != null) {
            return _dataStorage;
        }

        // The path is taken from the manager's file with its extension swapped, so "dir/run.xyz"
        // becomes "dir/run.dbf".
        RmaFile file = getFile();
        String filePath = file.getPath();
        filePath = RMAIO.getPathNoExtension(filePath);
        filePath += ".dbf";
        // The storage is bound to StructDamage, so the records it reads back are StructDamage
        // instances.
        _dataStorage = new DBFDataStorage(filePath,
                StructDamage.class.getName(), "");
        _dataStorage.init();
        return _dataStorage;
    }

    /**
     * The argument is ignored, so the layer always keeps the identity built in getMapIdentifier.
     */
    public void setMapIdentifier(MapIdentifier id) {
    // nop
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        if (_mapId == null) {
            _mapId = new MapIdentifier();
            _mapId.setName("Structure Damages");
            _mapId.setMapShown(true);
        }
        return _mapId;
    }

    /*
     * (non-Javadoc)
     *
     * @see hec.map.MapIdentifierInterface#getName()
     */
    @Override
    public String getName() {
        return "Structure Damages";
    }

    public void setExtent(WorldRect rc) {

    }

    /*
     * (non-Javadoc)
     *
     * @see hec.map.MapIdentifierInterface#getExtent()
     */
    @Override
    public WorldRect getExtent() {
        // A new, empty rectangle on each call. setExtent discards whatever it is given.
        return new WorldRect();
    }

    public void load()
        throws IOException
    {

    }

    public void unload() {

    }


    /**
     * Ids come from the counter in call order, so the first record added by this instance gets 0
     * and the next gets 1. The record is then appended to the file.
     */
    public void addStructureDamage(StructDamage damage) {
        damage.setId(_nextId++);
        DataStorage storage = getDataStorage();

        ((DBFDataStorage)storage).appendData(damage);
    }

    /**
     * Writes through the generic storeObject, unlike addStructureDamage, and leaves the id as it
     * is.
     */
    public void storeStructureDamage(StructDamage damage) {
        DataStorage storage = getDataStorage();
        storage.storeObject(damage);
    }

    public StructDamage getStructureDamageByRecordId(long recordId)
    {
        return getStructureDamage(recordId, StructDamage.ID_TAG);
    }

    public StructDamage getStructureDamage(long structureId) {
        return getStructureDamage(structureId, "SID_TAG");
    }

    /**
     * Searches the index named by tag using the decimal text of id, so 42 is looked up as "42". It
     * returns the record at the found position, or null when there is no storage or no match.
     */
    private StructDamage getStructureDamage(long id, String tag) {
        DataStorage ds = getDataStorage();
        if (ds == null) {
            return null;
        }
        boolean found = ((DBFDataStorage)ds).findObject(tag,
                Long.toString(id));
        if (!found) {
            return null;
        }
        return (StructDamage)((DBFDataStorage)ds).loadCurrentObject();
     }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // Null when the manager has no project.
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
