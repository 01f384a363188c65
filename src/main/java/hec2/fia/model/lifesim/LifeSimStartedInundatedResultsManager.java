/*
 * Stores structure-started-inundated records in a single DBF table whose path comes from the
 * manager's file with a .dbf extension. getDataStorage opens that table lazily and re-initializes
 * it if it was left uninitialized. setFile drops the open storage so that the next call reopens at
 * the new path. Lookups by record id and by structure id share one helper that moves the table
 * cursor and then loads the current record.
 */
package hec2.fia.model.lifesim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;

import java.io.IOException;

import rma.util.RMAIO;

public class LifeSimStartedInundatedResultsManager extends AbstractManager {
	public static final String FILE_NAME = "StructuresStartedInundated.dbf";
	public static final String MDX_FILE_NAME = "StructuresStartedInundated.mdx";
	MapIdentifier _mapId;
	DataStorage _dataStorage = null;
	int _nextId = 0;

	@Override
	public boolean readData() {
		return true;
	}

	public LifeSimStartedInundatedResults getLifeSimStartedInundatedResults(
			long recordId) {
		return getLifeSimStartedInundatedResults(recordId, LifeSimStartedInundatedResults.ID_TAG);
	}

	public LifeSimStartedInundatedResults getLifeSimStartedInundatedResultsByStructureId(
			long structureId) {
		return getLifeSimStartedInundatedResults(structureId, LifeSimStartedInundatedResults.STRUCTURE_ID_TAG);
	}

	/**
	 * The second parameter picks which index to search. It returns null when there is no match.
	 */
	private LifeSimStartedInundatedResults getLifeSimStartedInundatedResults(
			long id, String ID_TAG) {
		DataStorage ds = getDataStorage();
		if (ds == null) {
			return null;
		}
		boolean found = ((DBFDataStorage) ds).findObject(
				ID_TAG, Long.toString(id));
		if (!found) {
			return null;
		}
		return (LifeSimStartedInundatedResults) (((DBFDataStorage) ds)
				.loadCurrentObject());
	}

	public DataStorage getDataStorage() {
		if (_dataStorage != null) {
			if (!((DBFDataStorage)_dataStorage).isInitialized()) {
				_dataStorage.init();
			}
			return _dataStorage;
		}

		RmaFile file = getFile();
		String filePath = file.getPath();
		filePath = RMAIO.getPathNoExtension(filePath);
		// The .dbf extension is forced whatever extension the manager's file had.
		filePath = filePath + ".dbf";
		_dataStorage = new DBFDataStorage(filePath,
				LifeSimStartedInundatedResults.class.getName(), "");

		_dataStorage.init();
		return _dataStorage;
	}

	@Override
	public String getName() {
		return "Life Sim Results";
	}

	public void setExtent(WorldRect rc) {
	}

	public WorldRect getExtent() {
		return new WorldRect();
	}

	public void load() throws IOException {
	}

	public void unload() {
	}

	public boolean addStructureDamage(LifeSimStartedInundatedResults damage) {
		// Ids start at 0 for each manager instance, so they are not read back from records already
		// in the table.
		damage.setId(_nextId++);
		DataStorage storage = getDataStorage();
		return storage.storeObject(damage);
	}

	/**
	 * Opens a fixed path and stores one record built with its default field values.
	 */
	public static void main(String args[]) {
		String structureDamageResultsFilePath = "c:/StructuresStartedInundated.dbf";
		RmaFile structureDamageResultsFile = FileManagerImpl.getFileManager()
				.getFile(structureDamageResultsFilePath);
		LifeSimStartedInundatedResultsManager mStructureDataList = new LifeSimStartedInundatedResultsManager();
		mStructureDataList.setFile(structureDamageResultsFile);

		mStructureDataList.addStructureDamage(new LifeSimStartedInundatedResults());

		
	}

	@Override
	public void setFile(RmaFile f) {
		// After the file changes, the next getDataStorage call builds new storage from the new
		// path.
		super.setFile(f);
		// Since file has been reset, we need to close this datastorage
		if (_dataStorage != null) {
			_dataStorage.workspaceClosing();
			_dataStorage = null;
		}
	}
}
