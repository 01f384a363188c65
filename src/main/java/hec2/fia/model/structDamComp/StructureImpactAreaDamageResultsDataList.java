/*
 * Keeps per-impact-area structure damage results in a dBase (.dbf) file beside the manager's file.
 * The storage is opened on first use and is null when the manager has no file, and every read path
 * checks for that null. Records get ids from an in-memory counter when added. Callers can list the
 * distinct impact area names or fetch a record by impact area through the impact area index.
 * Map-layer methods return a fixed identity and an empty extent.
 */
package hec2.fia.model.structDamComp;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.DataStruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rma.util.RMAIO;

/**
 * Manages the list of structure damage entries for impact areas.
 */
public class StructureImpactAreaDamageResultsDataList extends AbstractManager
{
    MapIdentifier _mapId;
    /**
     * Created on first successful getDataStorage call and never reset in this class.
     */
    DataStorage _dataStorage = null;
    /**
     * Next record id. It starts at 0 per instance, and only addStructureDamage advances it.
     */
    int _nextId = 0;

    /*
     * (non-Javadoc)
     *
     * @see com.rma.model.AbstractManager#readData()
     */
    @Override
    public boolean readData() {
        return true;
    }

    public DataStorage getDataStorage() {
        if (_dataStorage != null) {
            return _dataStorage;
        }

        RmaFile file = getFile();
        // Without a file there is nothing to open, so callers get null and must check for it.
        if (file == null) {
            return null;
        }
        String filePath = file.getPath();
        // "dir/run.xyz" becomes "dir/run.dbf".
        filePath = RMAIO.getPathNoExtension(filePath);
        filePath += ".dbf";
        _dataStorage =
            new DBFDataStorage(filePath, StructureImpactAreaDamageResults.class.getName(), "");
        _dataStorage.init();
        return _dataStorage;
    }

    /**
     * The argument is discarded, so the layer identity always comes from getMapIdentifier.
     */
    public void setMapIdentifier(MapIdentifier id) {
        // nop
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        if (_mapId == null) {
            _mapId = new MapIdentifier();
            _mapId.setName("Structure Impact Area Damages");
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
        return "Structure Impact Area Damages";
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
        // A new, empty rectangle on each call. setExtent stores nothing.
        return new WorldRect();
    }

    public void load()
        throws IOException
    {

    }

    public void unload() {

    }


    /**
     * Gives the record the next counter id and then stores it. Unlike storeStructureDamage, it
     * changes the record's id.
     */
    public void addStructureDamage(StructureImpactAreaDamageResults damage) {
        damage.setId(_nextId++);
        DataStorage storage = getDataStorage();

        storage.storeObject(damage);
    }

    /**
     * Stores the record with whatever id it already has.
     */
    public void storeStructureDamage(StructureImpactAreaDamageResults damage) {

        DataStorage storage = getDataStorage();
        storage.storeObject(damage);

    }
    
    /**
     * Returns the distinct impact area names, sorted.
     */
    public List<String> getImpactAreaNames() {
        DataStorage ds = getDataStorage();
        if (ds == null) {
            return Collections.EMPTY_LIST;
        }
        // Reads every record of this type from storage to collect their names.
        DataStruct[] dstructs =
            ds.getObjectList(StructureImpactAreaDamageResults.class.getName());
        // The TreeMap removes duplicates and sorts keys in String natural order, which is
        // case-sensitive. "B", "a", "B" yields ["B", "a"], because uppercase letters sort before
        // lowercase. A null name makes TreeMap.put throw NullPointerException.
        Map<String,String> uniqueMap = new TreeMap<String,String>();

        for (DataStruct dataStruct : dstructs)
        {
        	String name = ((StructureImpactAreaDamageResults)dataStruct).getImpactAreaName();
        	uniqueMap.put(name, name);
		}
        
        return new ArrayList<String>(uniqueMap.values()); 
    }
    
    /**
     * Returns null when no storage is open or when no record has this impact area.
     */
    public StructureImpactAreaDamageResults getStructureDamage(String impactAreaName) {
        DataStorage ds = getDataStorage();
        if (ds == null) {
            return null;
        }
        // The search key is the name as given, matching the index on the raw NM_IMPAREA value.
        // Only the first match is returned.
        boolean found = ((DBFDataStorage)ds).findObject(StructureImpactAreaDamageResults.IMPACT_AREA_NAME_TAG,
                impactAreaName);
        if (!found) {
            return null;
        }
        return (StructureImpactAreaDamageResults)((DBFDataStorage)ds).loadCurrentObject();
    }

}
