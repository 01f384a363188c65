/*
 * Gives lookup and append access to the structure Monte Carlo results table through a dBase data
 * storage, created lazily from the manager's file and then reused. Lookups search the storage's
 * index tags by structure id or by upper-cased name, and return null when there is no storage or
 * no match. Appends give a per-instance sequential id to any record whose id is not valid.
 */
package hec2.fia.model.structDamComp.output;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.WorldRect;

import hec2.fia.io.dbf.FiaDbfDataStorage;

import java.io.IOException;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class StructureMonteCarloDataList extends AbstractManager
{
    DataStorage _dataStorage = null;
    int _nextId = 0;
    @Override public boolean readData(){return true;}
    public StructureMonteCarloResults getResults(long structureId)
    {
        return getResultsImpl(structureId, StructureMonteCarloResults.STRUCTURE_ID_IDX);
    }
    public StructureMonteCarloResults getResults(String strucutreName)
    {
        // The name is upper-cased because the NAME_TAG index is built on UPPER(FD_NAME), which
        // makes name lookups ignore case. A null name throws here.
        return getResultsImpl(strucutreName.toUpperCase(), StructureMonteCarloResults.NAME_IDX);
    }
    private StructureMonteCarloResults getResultsImpl(long key, String idxTag)
    {
        DBFDataStorage ds = (DBFDataStorage)getDataStorage();
        if ( ds == null )
        {
            return null;
        }
        boolean found = ((FiaDbfDataStorage)ds).findObject(idxTag, key);
        if ( !found )
        {
            return null;
        }
        return (StructureMonteCarloResults)ds.loadCurrentObject();
    }
    private StructureMonteCarloResults getResultsImpl(String key, String idxTag)
    {
        DataStorage ds = getDataStorage();
        if ( ds == null )
        {
            return null;
        }
        boolean found = ((FiaDbfDataStorage)ds).findObject(idxTag, key);
        if ( !found )
        {
            return null;
        }
        return (StructureMonteCarloResults)((DBFDataStorage)ds).loadCurrentObject();
    }
    public DataStorage getDataStorage()
    {
        if ( _dataStorage != null ) 
        {
            return _dataStorage;
        }
        // The manager's file only supplies the path, with its extension replaced, so results.xyz
        // resolves to results.dbf. The storage is created and initialised once and then cached.
        RmaFile file = getFile();
        String filePath = file.getPath();
        filePath = RMAIO.getPathNoExtension(filePath);
        filePath = filePath + ".dbf";
        _dataStorage = new FiaDbfDataStorage(filePath,StructureMonteCarloResults.class.getName(),"");
        _dataStorage.init();
        return _dataStorage;
    }

    @Override
    public String getName()
    {
        return "Structure Monte Carlo Results";
    }

    public void setExtent(WorldRect rc){}

    @Override
    public WorldRect getExtent()
    {
        return new WorldRect();
    }

    public void load() throws IOException
    {
    }

    public void unload()
    {
    }
    public boolean addStructureDamage(StructureMonteCarloResults damage)
    {
        // The counter starts at 0 for each instance and does not consult ids already stored.
        if (!RMAConst.isValidValue(damage.getId())){
            damage.setId(_nextId++);
        }
        DataStorage storage = this.getDataStorage();
        return storage.storeObject(damage);
    }
}
