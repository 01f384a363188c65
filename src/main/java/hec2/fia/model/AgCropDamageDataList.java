/*
 * Manager for AgCropDamage records kept in a DBF file derived from the manager's own file. Storage
 * opens lazily on first use, new records get sequential ids, and name and record lookups go
 * through that same storage.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.model.DataStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rma.util.RMAIO;

public class AgCropDamageDataList extends AbstractManager
{
    public AgCropDamageDataList()
    {
        super();
        setName("Agrculture Damages");
    }

    public boolean readData()
    {
        return true;
    }

    public DataStorage getDataStorage()
    {
        if (_dataStorage != null)
            return _dataStorage;
        // The DBF path is the manager file's path with RMAIO.getPathNoExtension applied and .dbf
        // appended.
        RmaFile file = getFile();
        String filePath = file.getPath();
        filePath = RMAIO.getPathNoExtension(filePath);
        filePath = filePath + ".dbf";
        _dataStorage = new DBFDataStorage(filePath, AgCropDamage.class
                .getName(), "");
        _dataStorage.init();
        DataStruct[] existing = _dataStorage.getObjectList(AgCropDamage.class.getName());
        // The next id starts at the stored record count, e.g. 5 existing rows give 5; a null list
        // leaves it at 0.
        if (existing != null)
            _nextId = existing.length;
        return _dataStorage;
    }

    public void addAgricultureCropDamage(AgCropDamage iaDamage)
    {
        // Ids come from an in-memory counter that starts after the records already in the file
        // when the storage is first opened.
        DataStorage storage = this.getDataStorage();
        iaDamage.setId(_nextId++);
        storage.storeObject(iaDamage);
    }

    public List<String> getImpactAreaNames()
    {
        DataStorage ds = this.getDataStorage();
        if (ds == null)
            return Collections.emptyList();
        DataStruct[] dstructs = ds.getObjectList(AgCropDamage.class.getName());
        // The TreeMap keeps one entry per name in sorted order, e.g. rows for B, A, B return [A,
        // B].
        Map<String, String> uniqueMap = new TreeMap<String, String>(); //keep the names sorted
        for (DataStruct dataStruct : dstructs)
        {
            String name = ((AgCropDamage) dataStruct).getImpactAreaName();
            uniqueMap.put(name, name);
        }
        return new ArrayList<String>(uniqueMap.values());
    }

    public AgCropDamage getAgricultureCropDamage(String cropName)
    {
        DataStorage ds = this.getDataStorage();
        if (ds == null)
            return null;

        // The key is upper-cased before the search; findObject positions the storage on the match
        // and loadCurrentObject reads it.
        boolean found = ((DBFDataStorage) ds).findObject(
                AgCropDamage.AG_CROP_DAMAGE_ID, cropName.toUpperCase());
        if (!found)
            return null;
        return (AgCropDamage) ((DBFDataStorage) ds).loadCurrentObject();
    }

    DataStorage _dataStorage = null;

    int _nextId = 0;
}
