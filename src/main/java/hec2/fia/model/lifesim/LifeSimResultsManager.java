/*
 * Keeps life-loss results for each structure in two stores that share one base path: the record's
 * own fields go to a DBF table, and its per-time-of-day values go to a DSS paired-data record with
 * one curve per quantity. getDataStorage creates both stores lazily from the manager's file, so
 * _pairedData exists only after that first call. addStructureDamage writes the DSS curves and then
 * the DBF record. Each lookup first finds the DBF record, then loadPairedData rebuilds the same
 * DSS pathname from the record's simulation, alternative and name and copies the curves back. The
 * write loop and the read loop must list the quantities in the same order.
 */
package hec2.fia.model.lifesim;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.io.PairedDataContainer;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.DataStruct;

import hec2.fia.model.TimeOfDay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rma.util.RMAIO;

public class LifeSimResultsManager extends AbstractManager {
	public static final String FILE_NAME = "LifeSimResults_old.dbf";
	MapIdentifier _mapId;
	DataStorage _dataStorage = null;
	HecPairedData _pairedData;
	/**
	 * Holds one label for each of the 36 curves. The labels attach to the curves by position
	 * through pdc.labels.
	 */
	String[] pairedDataLabels = new String[36];
	/**
	 * Ids are handed out in call order, starting at 0 for each manager instance.
	 */
	int _nextId = 0;

	public LifeSimResultsManager() {
		int i = 0;
		pairedDataLabels[i++] = "Cleared Pct";
		pairedDataLabels[i++] = "Caught Pct";
		pairedDataLabels[i++] = "Not Mobilized Pct";
		pairedDataLabels[i++] = "Mobilized Pct";
		pairedDataLabels[i++] = "Not Mobilized";
		pairedDataLabels[i++] = "Not Mobilized";
		pairedDataLabels[i++] = "Mobilized";
		pairedDataLabels[i++] = "Mobilized";
		pairedDataLabels[i++] = "Population Under 65";
		pairedDataLabels[i++] = "Population Over 65";
		pairedDataLabels[i++] = "Warned Under 65";
		pairedDataLabels[i++] = "Warned Over 65";
		pairedDataLabels[i++] = "NotWarned Under 65";
		pairedDataLabels[i++] = "NotWarned Over 65";
		pairedDataLabels[i++] = "PopulationFatality Under 65";
		pairedDataLabels[i++] = "PopulationFatality Over 65";
		pairedDataLabels[i++] = "Evacuated Under 65";
		pairedDataLabels[i++] = "Evacuated Over 65";
		pairedDataLabels[i++] = "SafeZone Under 65";
		pairedDataLabels[i++] = "SafeZone Over 65";
		pairedDataLabels[i++] = "Compromised Under 65";
		pairedDataLabels[i++] = "Comprimised Over 65";
		pairedDataLabels[i++] = "Chance Under 65";
		pairedDataLabels[i++] = "Chance Over 65";
		pairedDataLabels[i++] = "MobilizedTrappedDied Under 65";
		pairedDataLabels[i++] = "MobilizedTrappedDied Over 65";
		pairedDataLabels[i++] = "RemainedInBuildingsDied Over 65";
		pairedDataLabels[i++] = "RemainedInBuildingsDied Under 65";
		pairedDataLabels[i++] = "RemainedInBuildingsDied Over 65";
		pairedDataLabels[i++] = "RemainedInBuildingsDied Under 65";
		pairedDataLabels[i++] = "RemainedInBuildingsDied Over 65";
		pairedDataLabels[i++] = "RemainedInBuildingsDied Under 65";
		pairedDataLabels[i++] = "WarnedNotFlooded Over 65";
		pairedDataLabels[i++] = "WarnedNotFlooded Under 65";
		pairedDataLabels[i++] = "NotWarnedNotFlooded Over 65";
		pairedDataLabels[i++] = "NotWarnedNotFlooded Under 65";
	}

	@Override
	public boolean readData() {
		// Reports success without reading anything, because the stores open lazily in
		// getDataStorage.
		return true;
	}

	public LifeSimModelResults getLifeSimModelResults(long structureId) {
		return this.getLifeSimResults(structureId);
	}
	
	/**
	 * Runs only once storage has been created. It clears the initialized flag, so a later
	 * getDataStorage call re-runs init on the same DBF object instead of building a new one.
	 */
	public void close() {
		if (_dataStorage != null) {
			_dataStorage.workspaceClosing();
			((DBFDataStorage)_dataStorage).setInitialized(false);
			_pairedData.close();
		}
	}

	protected DataStorage getDataStorage() {
		if (_dataStorage != null) {
			// Covers the case where close() left the storage uninitialized.
			if (!((DBFDataStorage)_dataStorage).isInitialized()) {
				_dataStorage.init();
			}
			return _dataStorage;
		}

		RmaFile file = getFile();
		String filePath = file.getPath();
		// The extension is stripped so the .dbf and .dss files get the same base name as the
		// manager's file.
		filePath = RMAIO.getPathNoExtension(filePath);
		_dataStorage = new DBFDataStorage(filePath + ".dbf",
				LifeSimModelResults.class.getName(), "");

		_dataStorage.init();
		
		// The paired-data handle is created only here, together with the DBF storage, so
		// addStructureDamage and loadPairedData depend on getDataStorage having run first.
		_pairedData = new HecPairedData();
		_pairedData.setDSSFileName(filePath+".dss");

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

	public boolean addStructureDamage(LifeSimModelResults damage) {
		// The id is set before storage is obtained, so every call uses up an id, even one whose
		// store fails.
		damage.setId(_nextId++);
		DataStorage storage = getDataStorage();
		//>> paired data container
		double[][] values = new double[36][TimeOfDay.values().length];
		TimeOfDay[] timeOfDay = TimeOfDay.values();
		double[] todValues = new double[TimeOfDay.values().length];
		for (int i=0; i<todValues.length; i++) {
			// Converts minutes since midnight to hours for the x axis. For example, 720 minutes
			// becomes 12.
			todValues[i] = timeOfDay[i].getMinutesSinceMidnight() / 60;
		}
		for (int i=0; i<timeOfDay.length; i++) {
			// j restarts for each time of day, so row j always holds the same quantity. The row
			// order here is the contract that loadPairedData reads back.
			int j = 0;
			values[j++][i] = damage.getClearedPct(timeOfDay[i]);
			values[j++][i] = damage.getCaughtPct(timeOfDay[i]);
			values[j++][i] = damage.getNotMobilizedPct(timeOfDay[i]);
			values[j++][i] = damage.getMobilizedPct(timeOfDay[i], 0.0);
			
			values[j++][i] = damage.getNotMobilized(timeOfDay[i], 3);
			values[j++][i] = damage.getNotMobilized(timeOfDay[i], 2);
			values[j++][i] = damage.getMobilized(timeOfDay[i], 3);
			values[j++][i] = damage.getMobilized(timeOfDay[i], 2);
			
			values[j++][i] = damage.getPopulationUnder65(timeOfDay[i]);
			values[j++][i] = damage.getPopulationOver65(timeOfDay[i]);
			values[j++][i] = damage.getWarned(timeOfDay[i], 3);
			values[j++][i] = damage.getWarned(timeOfDay[i], 2);
			values[j++][i] = damage.getNotWarned(timeOfDay[i], 3);
			values[j++][i] = damage.getNotWarned(timeOfDay[i], 2);
			values[j++][i] = damage.getPopulationFatalityUnder65(timeOfDay[i]);
			values[j++][i] = damage.getPopulationFatalityOver65(timeOfDay[i]);
			values[j++][i] = damage.getEvacuatedUnder65(timeOfDay[i]);
			values[j++][i] = damage.getEvacuatedOver65(timeOfDay[i]);
			values[j++][i] = damage.getSafeZoneUnder65(timeOfDay[i]);
			values[j++][i] = damage.getSafeZoneOver65(timeOfDay[i]);
			values[j++][i] = damage.getCompromisedUnder65(timeOfDay[i]);
			values[j++][i] = damage.getComprimisedOver65(timeOfDay[i]);
			values[j++][i] = damage.getChanceUnder65(timeOfDay[i]);
			values[j++][i] = damage.getChanceOver65(timeOfDay[i]);
			values[j++][i] = damage.getMobilizedTrappedDied(timeOfDay[i], 3);
			values[j++][i] = damage.getMobilizedTrappedDied(timeOfDay[i], 2);

			values[j++][i] = damage.getRemainedInBuildingsDied(timeOfDay[i], 2, 1);
			values[j++][i] = damage.getRemainedInBuildingsDied(timeOfDay[i], 3, 1);
			values[j++][i] = damage.getRemainedInBuildingsDied(timeOfDay[i], 2, 2);
			values[j++][i] = damage.getRemainedInBuildingsDied(timeOfDay[i], 3, 2);
			values[j++][i] = damage.getRemainedInBuildingsDied(timeOfDay[i], 2, 3);
			values[j++][i] = damage.getRemainedInBuildingsDied(timeOfDay[i], 3, 3);
			
			values[j++][i] = damage.getWarnedNotFlooded(timeOfDay[i], 2);
			values[j++][i] = damage.getWarnedNotFlooded(timeOfDay[i], 3);
			values[j++][i] = damage.getNotWarnedNotFlooded(timeOfDay[i], 2);
			values[j++][i] = damage.getNotWarnedNotFlooded(timeOfDay[i], 3);
		}
		
		// Only the A, B, C and F parts are set. Two results with the same simulation, alternative
		// and name therefore point at the same DSS record.
		DSSPathname dssPath = new DSSPathname();
		dssPath.setAPart(damage.getSimulationName());
		dssPath.setBPart(damage.getAlternativeName());
		dssPath.setCPart("TOD-Damage");
		dssPath.setFPart(damage.getName());
		_pairedData.setPathname(dssPath.toString());
		
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = dssPath.getPathname();
		pdc.labelsUsed = true;
		pdc.numberOrdinates = todValues.length;
		pdc.numberCurves = values.length;
		pdc.yOrdinates = values;
		pdc.xOrdinates = todValues;
		pdc.labels = pairedDataLabels;
		
		// The DSS write comes before the DBF store, so the curves are already on disk even if
		// storeObject then returns false.
		_pairedData.write(pdc);
		//<< paired data container

		return storage.storeObject(damage);
	}

	/**
	 * Asking for the count goes through getDataStorage, which creates and initializes the files if
	 * they are not open yet.
	 */
	public int getNumberRecords() {
		DataStorage ds = getDataStorage();
		if (ds == null) {
			return 0;
		}
		return ((DBFDataStorage) ds).numberRecords();
	}

	/**
	 * Wraps the DBF record iterator so that each record gets its DSS curves filled in only when
	 * next() returns it.
	 */
	public Iterator<LifeSimModelResults> getIterator() {
		DBFDataStorage ds = (DBFDataStorage) getDataStorage();
		if (ds == null) {
			return null;
		}
		final Iterator<LifeSimModelResults> recIter = ds.loadObjects("",
				LifeSimModelResults.class);
		
        Iterator<LifeSimModelResults> itr = new Iterator<LifeSimModelResults>() {
            public boolean hasNext() {
                return recIter.hasNext();
            }

            public LifeSimModelResults next() {
            	LifeSimModelResults results = recIter.next();
            	loadPairedData(results);
                return results;
            }

			@Override
			public void remove() {
				// Removal is refused because the DBF and DSS stores would have to be changed
				// together.
				throw new UnsupportedOperationException("Not supported");
			}
        };
		
		return itr;
	}

	public LifeSimModelResults getLifeSimResults(long structureId) {
		DataStorage ds = getDataStorage();
		if (ds == null) {
			return null;
		}
		// findObject moves the storage's current-record cursor to the match, and loadCurrentObject
		// then reads that cursor. The id is matched as its decimal string on the SID_TAG index.
		boolean found = ((DBFDataStorage) ds).findObject(
				"SID_TAG", Long.toString(structureId));
		if (!found) {
			return null;
		}

		LifeSimModelResults damage = (LifeSimModelResults) ((DBFDataStorage) ds)
				.loadCurrentObject();

		return loadPairedData(damage);
	}

	/**
	 * Works like the id lookup, but matches on the structure-name index. It returns null when no
	 * record has that name.
	 */
	public LifeSimModelResults getLifeSimResults(String structureName) {
		DataStorage ds = getDataStorage();
		if (ds == null) {
			return null;
		}
		boolean found = ((DBFDataStorage) ds).findObject(
				LifeSimModelResults.STRUCT_NAME_TAG, structureName);
		if (!found) {
			return null;
		}

		final LifeSimModelResults damage = (LifeSimModelResults) ((DBFDataStorage) ds)
				.loadCurrentObject();
		
		return loadPairedData(damage);
	}
	
	/**
	 * Returns the same object it was given. If the DSS read status is non-zero, the object comes
	 * back with only its DBF fields set.
	 */
	private LifeSimModelResults loadPairedData(LifeSimModelResults damage) {
		TimeOfDay[] timeOfDay = TimeOfDay.values();
		DSSPathname dssPath = new DSSPathname();
		dssPath.setAPart(damage.getSimulationName());
		dssPath.setBPart(damage.getAlternativeName());
		dssPath.setCPart("TOD-Damage");
		dssPath.setFPart(damage.getName());
		PairedDataContainer pdc = new PairedDataContainer();
		_pairedData.setPathname(dssPath.toString());
		pdc.fullName = dssPath.getPathname();
		int status = _pairedData.read(pdc);
		if (status == 0) {
			double[][] values = pdc.yOrdinates;
			// The loop stops at whichever is smaller, the number of times of day or the curve
			// count reported by the DSS read.
			for (int i=0; i<timeOfDay.length && i < pdc.numberCurves; i++) {
				int j = 0; // WARNING! be careful to maintain the same order as this increments
				damage.setClearedPct(timeOfDay[i], values[j++][i]);
				damage.setCaughtPct(timeOfDay[i], values[j++][i]);
				damage.setNotMobilizedPct(timeOfDay[i], values[j++][i]);
				damage.setMobilizedPct(timeOfDay[i], values[j++][i]);
				
				damage.setNotMobilized(timeOfDay[i], 3, values[j++][i]);
				damage.setNotMobilized(timeOfDay[i], 2, values[j++][i]);
				damage.setMobilized(timeOfDay[i], 3, values[j++][i]);
				damage.setMobilized(timeOfDay[i], 2, values[j++][i]);
				
				damage.setPopulationUnder65(timeOfDay[i], values[j++][i]);
				damage.setPopulationOver65(timeOfDay[i], values[j++][i]);
				damage.setWarned(timeOfDay[i], 3, values[j++][i]);
				damage.setWarned(timeOfDay[i], 2, values[j++][i]);
				damage.setNotWarned(timeOfDay[i], 3, values[j++][i]);
				damage.setNotWarned(timeOfDay[i], 2, values[j++][i]);
				damage.setPopulationFatalityUnder65(timeOfDay[i], values[j++][i]);
				damage.setPopulationFatalityOver65(timeOfDay[i], values[j++][i]);
				damage.setEvacuatedUnder65(timeOfDay[i], values[j++][i]);
				damage.setEvacuatedOver65(timeOfDay[i], values[j++][i]);
				damage.setSafeZoneUnder65(timeOfDay[i], values[j++][i]);
				damage.setSafeZoneOver65(timeOfDay[i], values[j++][i]);
				damage.setCompromisedUnder65(timeOfDay[i], values[j++][i]);
				damage.setComprimisedOver65(timeOfDay[i], values[j++][i]);
				damage.setChanceUnder65(timeOfDay[i], values[j++][i]);
				damage.setChanceOver65(timeOfDay[i], values[j++][i]);
				damage.setMobilizedTrappedDied(timeOfDay[i], 3, values[j++][i]);
				damage.setMobilizedTrappedDied(timeOfDay[i], 2, values[j++][i]);
	
				damage.setRemainedInBuildingsDied(timeOfDay[i], 2, 1, values[j++][i]);
				damage.setRemainedInBuildingsDied(timeOfDay[i], 3, 1, values[j++][i]);
				damage.setRemainedInBuildingsDied(timeOfDay[i], 2, 2, values[j++][i]);
				damage.setRemainedInBuildingsDied(timeOfDay[i], 3, 2, values[j++][i]);
				damage.setRemainedInBuildingsDied(timeOfDay[i], 2, 3, values[j++][i]);
				damage.setRemainedInBuildingsDied(timeOfDay[i], 3, 3, values[j++][i]);
				
				damage.setWarnedNotFlooded(timeOfDay[i], 2, values[j++][i]);
				damage.setWarnedNotFlooded(timeOfDay[i], 3, values[j++][i]);
				damage.setNotWarnedNotFlooded(timeOfDay[i], 2, values[j++][i]);
				damage.setNotWarnedNotFlooded(timeOfDay[i], 3, values[j++][i]);
			}
		}
		
		return damage;
	}
	

	/**
	 * Returns every stored object of this class without calling loadPairedData, so the
	 * per-time-of-day values are not filled in from DSS here.
	 */
	public List<LifeSimModelResults> getLifeSimResults() {
		DataStorage ds = getDataStorage();
		if (ds == null) {
			// Collections.EMPTY_LIST is an unmodifiable, untyped list, so callers cannot add to
			// this result.
			return Collections.EMPTY_LIST;
		}
		DataStruct[] objectList = ds.getObjectList(LifeSimModelResults.class.getName());
		List<LifeSimModelResults> results = new ArrayList<LifeSimModelResults>();
		for (DataStruct dataStruct : objectList) {
			if (dataStruct instanceof LifeSimModelResults ) {
				LifeSimModelResults result = (LifeSimModelResults) dataStruct;
				results.add(result);
			}
		}
		return results;
	}
}
