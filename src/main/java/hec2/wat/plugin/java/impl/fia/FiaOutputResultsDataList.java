package hec2.wat.plugin.java.impl.fia;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.DataStruct;

import java.io.IOException;

import rma.util.RMAIO;

public class FiaOutputResultsDataList extends AbstractManager
{

	public static final String FILENAME = "StructureOutput.dbf"; 

	MapIdentifier _mapId;

	DataStorage _dataStorage = null;

	
	public FiaOutputResultsDataList()
	{
		super();
	}
	

	public boolean readData()
	{
		return true;
	}

	
	/**
	 * Returns the DBF storage backing this list, creating it on first use.
	 * @return the data storage
	 */
	public DataStorage getDataStorage(){
		//implement lazy evaluation for this method.
		if(_dataStorage!=null) return _dataStorage;
		
		RmaFile file = getFile();
		String filePath = file.getPath();
		//The dbf file has the same name as the manager's file, with a .dbf extension
		filePath = RMAIO.getPathNoExtension(filePath);
		// For example, a manager file "run1.xyz" gives "run1.dbf" in the same folder.
		filePath += ".dbf";
		
		// The storage is built once and cached, so later calls reuse the same open DBF whose path
		// comes from the manager's file at first use.
		_dataStorage = new DBFDataStorage(filePath, FiaRealizationOutput.class.getName(), "");
		_dataStorage.init();

		return _dataStorage;
	}
	
	public void setMapIdentifier(MapIdentifier id)
	{
	}
	
	@Override
	public MapIdentifier getMapIdentifier()
	{
		if (_mapId == null)
		{
			_mapId = new MapIdentifier();
			_mapId.setName("FIA Structure Realization Output");
			_mapId.setMapShown(true);
		}
		return _mapId;
	}
	
	@Override
	public String getName()
	{
		return "FIA Structure Realization Output";
	}

	public void setExtent(WorldRect rc)
	{

	}

	public WorldRect getExtent()
	{
		return new WorldRect();
	}

	/**
	 * Nothing to load; the data is read from the DBF storage when needed.
	 * @throws IOException
	 */
	public void load() throws IOException
	{
		
	}

	/**
	 * Nothing to free; the data is kept in the DBF storage.
	 */
	public void unload()
	{
	}
	
	
	/**
	 * Add an object.
	 */
	public void	addStructureDamage( FiaRealizationOutput damage)
	{
		DataStorage storage = getDataStorage();
		storage.addNewObject(damage);
	}

	/**
	 * Store an object.
	 */
	public void	storeStructureDamage( FiaRealizationOutput damage)
	{
		DataStorage storage = getDataStorage();
		storage.storeObject(damage);
	}



	/***************************************************************
	 * Returns the output for the named structure if found.  Otherwise null is returned.
	 */
	public FiaRealizationOutput getStructureDamage(String structureName)
	{
		DataStorage ds = getDataStorage();
		if(ds==null) return null;
		
		// The name index is built on UPPER of the name column, so the key is upper-cased to match;
		// a null name throws here.
		boolean found = ((DBFDataStorage)ds).findObject(FiaRealizationOutput.STRUCTURE_NAME_TAG, structureName.toUpperCase()); 
		if(!found) return null;
		return (FiaRealizationOutput)((DBFDataStorage)ds).loadCurrentObject();
	}


	/**
	 * Clears fia data for the structure with the given name.
	 * @param structureName
	 */
	public void clearStructureData(String structureName)
	{
		FiaRealizationOutput dmg = getStructureDamage(structureName);
		if(dmg==null ) return;
		
		dmg.clear();
		getDataStorage().storeObject(dmg);
	}

	
	/**
	 * Increments the damage for a structure.
	 * @param structDmg
	 */
	public void incrementDamage(FiaRealizationOutput structDmg)
	{
		// A structure seen for the first time gets a new zeroed record that is added before the
		// increment, so the final store updates an existing row.
		FiaRealizationOutput dmg = getStructureDamage(structDmg.getName());
		
		if(dmg == null)
		{
			dmg = new FiaRealizationOutput();
			dmg.setName(structDmg.getName());
			addStructureDamage(dmg);
		}
		dmg.incrementDamage(structDmg);
		// The change is only persisted by this store; incrementing the loaded object alone leaves
		// the DBF unchanged.
		getDataStorage().storeObject(dmg);
	}

	
	/**
	 * Decrements the damage for a structure by a given amount.
	 * @param structDmg
	 */
	public void decrementDamage(FiaRealizationOutput structDmg)
	{
		FiaRealizationOutput dmg = getStructureDamage(structDmg.getName());
		// Decrementing a structure with no record is a no-op; no row is created.
		if(dmg==null) return;

		dmg.decrementDamage(structDmg);
		getDataStorage().storeObject(dmg);
	}




	public String[] getStructureIds() {
		DataStorage ds = getDataStorage();
		if(ds==null) return new String[0];
		
		// Every stored record is loaded to collect names, so the cost grows with the number of
		// structures.
		DataStruct[] objs = ((DBFDataStorage)ds).getObjectList(FiaRealizationOutput.class.getName());
		if(objs==null) return new String[0];
		
		String[] ids = new String[objs.length];
		for(int i=0; i<objs.length; i++){
			FiaRealizationOutput output = (FiaRealizationOutput)objs[i];
			ids[i] = output.getName();
		}
		return ids;
	}


}
