/*
 * Stores LifeSimImpactAreaTotalResults records in a DBF file whose path comes from the manager's
 * own file. addTotalResults gives each record an id from a counter, then passes it to a storage
 * object that is created on first use and reused after that.
 */
package hec2.fia.model.lifesim;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;

import java.io.IOException;

import rma.util.RMAIO;

/**
 * A manager responsible for storing the total people results per impact area.
 * 
 */
public class LifeSimImpactAreaTotalResultsManager extends AbstractManager {

    MapIdentifier _mapId;
    DataStorage _dataStorage = null;
    /**
     * Ids start at 0 and go up by one for each record added through this manager instance.
     */
    int _nextId = 0;

    @Override
    public boolean readData() {
        return true;
    }

    public DataStorage getDataStorage() {
        if (_dataStorage != null) {
            return _dataStorage;
        }
        RmaFile file = getFile();
        String filePath = file.getPath();

        // The path from getPathNoExtension gets .dbf appended. init runs once, before the storage
        // is cached for later calls.
        filePath = RMAIO.getPathNoExtension(filePath);
        filePath += ".dbf";

        _dataStorage = new DBFDataStorage(filePath,LifeSimImpactAreaTotalResults.class.getName(), "");
        _dataStorage.init();
        return _dataStorage;
    }

    @Override
    public String getName() {
        return "Life Sim Impact Area Total Results";
    }

    public void setExtent(WorldRect rc) {
    }

    @Override
    public WorldRect getExtent() {
        return new WorldRect();
    }

    public void load() throws IOException {
    }

    public void unload() {
    }

    public boolean addTotalResults(LifeSimImpactAreaTotalResults damage) {
        // The id is assigned before the record is stored, so the counter advances even when
        // storeObject returns false.
        damage.setId(_nextId++);
        DataStorage storage = this.getDataStorage();
        return storage.storeObject(damage);
    }
}
