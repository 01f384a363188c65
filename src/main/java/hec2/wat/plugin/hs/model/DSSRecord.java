/*
 * Identifies one record in a DSS file by a file path and six pathname parts, and answers questions
 * about it through the shared DSS file manager: whether it exists, whether it holds time-series or
 * paired data, what its units are, and what it contains. Two static caches keyed by record
 * equality are shared by every instance: one holds built identifiers and the other holds
 * time-series time ranges. They let repeated lookups of the same record skip reopening the file.
 * getDSSId() builds an identifier and fills the time-range cache, and the static
 * getDSSId(DSSRecord) caches that result for most query methods. clearCache() empties both caches.
 */
package hec2.wat.plugin.hs.model;

import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Instances never change after construction apart from the memoized hash, so they work as keys in
 * the static caches below.
 */
public class DSSRecord {  
    private static final Logger logger = Logger.getLogger(DSSRecord.class.getName());
    private final String _fileName;
    private final String _partA;
    private final String _partB;
    private final String _partC;
    private final String _partD;
    private final String _partE;
    private final String _partF;
    /**
     * Memoized hashCode; 0 means not yet computed, and a record made by the copy constructor
     * starts at 0 and computes its own.
     */
    private int hash = 0;
    /**
     * Entry limit for each static cache; inserting the 1001st entry evicts one older entry.
     */
    private static final int maxSize = 1000;
    
    public DSSRecord(String fileName, String partA, String partB, String partC, String partD, String partE, String partF) {
        // The file name is resolved against the workspace before it is stored, so equality and
        // hashing use the resolved path. A null name stays null through resolution and becomes an
        // empty string below, as do null parts, so no field is ever null.
        String path = getRelativeToWorkspace(fileName);
        _fileName = path == null ? "" : path;
        _partA = partA == null ? "" : partA;
        _partB = partB == null ? "" : partB;
        _partC = partC == null ? "" : partC;
        _partD = partD == null ? "" : partD;
        _partE = partE == null ? "" : partE;
        _partF = partF == null ? "" : partF;
    }
    
    /**
     * Copies the fields directly without resolving the file name again, so the copy equals the
     * source and hits the same cache entries.
     */
    public DSSRecord(DSSRecord rec) {
        _fileName = rec._fileName;
        _partA = rec._partA;
        _partB = rec._partB;
        _partC = rec._partC;
        _partD = rec._partD;
        _partE = rec._partE;
        _partF = rec._partF;
    }
    
    protected String getFilename() {
        return _fileName;
    }
    
    protected String getAPart() {
        return _partA;
    }
    
    protected String getBPart() {
        return _partB;
    }

    protected String getCPart() {
        return _partC;
    }

    protected String getDPart() {
        return _partD;
    }

    protected String getEPart() {
        return _partE;
    }

    protected String getFPart() {
        return _partF;
    }

    /**
     * Prefixes a relative name with the current workspace path and a slash. For example, workspace
     * /proj and data/flow.dss give /proj/data/flow.dss. A null, empty or full path, or having no
     * workspace open, returns the input unchanged.
     */
    public static String getRelativeToWorkspace(String filename) {
        String retval = filename;
        if(filename != null && !filename.isEmpty() && !RMAIO.isFullPath(filename)) {
            Workspace workspace = AppDaddy.getWorkspace();
            if(workspace != null) {
                retval = workspace.getWorkspacePath() + "/" + filename;
            }
        }
        
        return retval;
    }
    
    /**
     * This cache avoids reopening the same dss file many times.
     */
    private static final Map<DSSRecord, DSSIdentifier> cachedDSSId = new LinkedHashMap<DSSRecord, DSSIdentifier>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<DSSRecord, DSSIdentifier> eldest) {
            // This LinkedHashMap keeps insertion order and get does not reorder it, so eviction
            // drops the entry inserted earliest rather than the one read least recently.
            return size() > maxSize;
        }
    };
    
    /**
     * Store times to avoid more than one gui time lookup when running the gui 
     */
    private static final Map<DSSRecord, HecTime[]> timeRangeCache = new LinkedHashMap<DSSRecord, HecTime[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<DSSRecord, HecTime[]> eldest) {
            // Same insertion-order eviction as the identifier cache; a record can be evicted from
            // one cache while it is still present in the other.
            return size() > maxSize;
        }
    };

    /**
     * Clear the cached DSSID's
     */
    public static void clearCache() {
        cachedDSSId.clear();
        timeRangeCache.clear();
    }

    /**
     * Returns the identifier cached for an equal record, building and caching one on a miss. A
     * cached identifier keeps the time window it was built with until clearCache runs.
     */
    public static DSSIdentifier getDSSId(DSSRecord record) {
        DSSIdentifier found = cachedDSSId.get(record);
        if(found == null) {
            found = record.getDSSId();
            cachedDSSId.put(record, found);
        }
        return found;
    }

    /**
     * Gets the dss id but does not use or update the dss id cache
     * @return 
     */
    public DSSIdentifier getDSSId() {
        // Builds the pathname from the stored parts; the identifier's time window comes from the
        // time-range cache or, on a miss, from reading the file.
        DSSPathname pathname = new DSSPathname();
        pathname.setAPart(_partA);
        pathname.setBPart(_partB);
        pathname.setCPart(_partC);
        pathname.setDPart(_partD);
        pathname.setEPart(_partE);
        pathname.setFPart(_partF);
        DSSIdentifier dssId = new DSSIdentifier(_fileName, pathname.getPathname());
        // On a miss the file is opened, and the range is read only when the path resolves to a
        // time-series record; other record types leave times null and store nothing.
        HecTime[] times = timeRangeCache.get(this);
        if(times == null) {
            HecDataManager dataManager = new HecDataManager(dssId.getFileName());
            HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
            if (dssDataSet instanceof HecTimeSeries) {
                times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
                if(times != null) {
                    // A clone is cached so that later changes to the elements of the returned
                    // array do not reach the cached array.
                    timeRangeCache.put(this, times.clone());
                } else {
                    timeRangeCache.put(this, null);
                }
            }
        }

        // Without a known range, as for paired data or a record not found as a time series, the
        // identifier gets a fixed wide default window.
        if (times == null) {
            dssId.setStartTime(new HecTime("01Jan1900 0000"));
            dssId.setEndTime(new HecTime("01Jan2100 0000"));            
        } else {
            dssId.setStartTime(times[0]);
            dssId.setEndTime(times[1]);            
        }
        return dssId;
    }
    
    public boolean isTS() {
        return isTS(getDSSId(this));
    }
    
    /**
     * @param units to check compatibility against
     * @return true if units are compatible
     */
    public boolean matchesUnits(String units) {
        // Compares unit systems rather than unit strings, so two different unit strings of the
        // same system match. A null argument, or a record that reports no units, gives false.
        boolean retval = false;
        if(units != null) {
            String myUnits = getUnits();
            if(myUnits != null) {
                int myUnitSystem = Units.getUnitSystemForUnits(myUnits);
                int incomingUnitSystem = Units.getUnitSystemForUnits(units); 
                retval = myUnitSystem == incomingUnitSystem;
            }
        }
        return retval;
    }
    
    public String getUnits() {
        // Units come from reading the whole data container, so only time-series records report
        // units; any other container type gives null.
        DSSIdentifier myId = getDSSId(this);
        if(myId != null) {
            if(myId.getFileName() != null && !myId.getFileName().isEmpty()) {
                DataContainer dc = DssFileManagerImpl.getDssFileManager().readDataContainer(myId);
                if(dc instanceof TimeSeriesContainer) {
                    return ((TimeSeriesContainer)dc).units;
                }
            }
        }
        return null;
    }
    
    /**
     * Record type codes 100 through 199 count as time series; a null identifier or an empty file
     * name answers false without asking the file manager.
     */
    protected static boolean isTS(DSSIdentifier dssId) {
        if (dssId != null) {
            if(dssId.getFileName() != null && !dssId.getFileName().isEmpty()) {
                int type = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);  
                return 100 <= type && type < 200;
            }
        }
        return false;
    }

    public boolean isPD() {
        return isPD(getDSSId(this));
    }    
    /**
     * Record types 100-199 are time-series data [TS],
     * 200-299 are paired (X,Y) data [PD]
     * @param dssId
     * @return 
     */
    protected static boolean isPD(DSSIdentifier dssId) {
        // Codes 200 through 299 are paired data; the identifier goes straight to the file manager
        // with no null or empty-name check.
        int type = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);  
        return 200 <= type && type < 300;
    }

    public boolean exist() {
        return exist(getDSSId(this));
    }
    /**
     * Check if record exists in DSS file
     *
     * @param dssId
     * @return
     */
    protected static boolean exist(DSSIdentifier dssId) {
        // A time-series record with a readable time range counts as existing; otherwise the file
        // manager's exists check decides, which covers paired and other record types.
        HecTime[] times = null;
        HecDataManager dataManager = new HecDataManager(dssId.getFileName());
        HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
        if (dssDataSet instanceof HecTimeSeries) {
            times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
        }
        if (times != null) {
            return true;
        } else {
            return DssFileManagerImpl.getDssFileManager().exists(dssId);
        }
    }
    
    /**
     * This uses the DSSRecord method in the parameter so it can use the cached time range
     * @param record
     * @return 
     */
    protected static boolean exist(DSSRecord record) {
        // Makes the same decision as exist(DSSIdentifier), but takes the time range from the
        // shared cache and the identifier from the identifier cache.
        HecTime[] times = getTsTimeRange(record);
        if (times != null) {
            return true;
        } else {
            DSSIdentifier dssId = getDSSId(record);
            return DssFileManagerImpl.getDssFileManager().exists(dssId);
        }
    }
    
    /**
     * This obtains the tsTimeRange cache from the parameter so it will not have to
     * perform a read of the time range.
     * @param record
     * @return 
     */
    static HecTime[] getTsTimeRange(DSSRecord record) {
        // On a miss, the range is read using an identifier built without the identifier cache, and
        // it is stored only when found. A null result is not stored here, so a missing range is
        // looked up again on the next call.
        HecTime[] times = null;        
        times = timeRangeCache.get(record);
        if(times == null) {
            DSSIdentifier dssId = record.getDSSId();
            HecDataManager dataManager = new HecDataManager(dssId.getFileName());
            HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
            if (dssDataSet instanceof HecTimeSeries) {
                times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
                if(times != null) {
                    timeRangeCache.put(record, times.clone());
                }
            }
        }
        return times;
    }
    
    public TimeSeriesContainer getTS() {
        return getTS(this);
    }
    
    /**
     * Gets the time series container from the dss file, using the cached record if it exists.
     * @param record
     * @return 
     */
    public static TimeSeriesContainer getTS(DSSRecord record) {
        TimeSeriesContainer tsData = null;
        // Checks the type first, then existence, before reading; each failed step logs at fine
        // level and leaves the result null.
        DSSIdentifier dssId = getDSSId(record);
        if(!isTS(dssId)) {
            logger.fine("dssId was not a TS:" + dssId);
        } else {            
            if(!exist(record)) {
                logger.fine("dssId did not exist:" + dssId);
            } else {
                tsData = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
                if(tsData == null) {
                    logger.fine("DssFileManagerImpl returned a null ts for:" + dssId);
                }
            }
        }

        return tsData;
    }

    /**
     * Gets the time series container from the dss file.
     * @param dssId
     * @return 
     */
    public static TimeSeriesContainer getTS(DSSIdentifier dssId) {
        // Follows the same sequence as getTS(DSSRecord), but every step works from the given
        // identifier and neither cache is consulted or filled.
        TimeSeriesContainer tsData = null;
        if(!isTS(dssId)) {
            logger.fine("dssId was not a TS:" + dssId);
        } else {            
            if(!exist(dssId)) {
                logger.fine("dssId did not exist:" + dssId);
            } else {
                tsData = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
                if(tsData == null) {
                    logger.fine("DssFileManagerImpl returned a null ts for:" + dssId);
                }
            }
        }

        return tsData;
    }
     
    public PairedDataContainer getPD() {
        // Uses the instance getDSSId(), which skips the identifier cache but still consults and
        // fills the time-range cache.
        return getPD(getDSSId());
    }
    /**
     * Get paired data container for a DSS identifier
     *
     * @param dssId
     * @return
     */
    protected static PairedDataContainer getPD(DSSIdentifier dssId) {
        PairedDataContainer pdData = null;
        // Returns null unless the record is paired data and exists in the file.
        if(isPD(dssId) && exist(dssId)) {
            pdData = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
            return pdData;
        } else {
            return pdData;
        }
    }

    
    @Override
    public int hashCode() {
        // Each field's hash is folded in as h = 43 * h + hash, starting from 3; with seven fields
        // the int arithmetic wraps on overflow. The result is stored for reuse unless it happens
        // to be 0.
        int h = hash;
        if (h == 0) {
            h = 3;
            h = 43 * h + Objects.hashCode(_fileName);
            h = 43 * h + Objects.hashCode(_partA);
            h = 43 * h + Objects.hashCode(_partB);
            h = 43 * h + Objects.hashCode(_partC);
            h = 43 * h + Objects.hashCode(_partD);
            h = 43 * h + Objects.hashCode(_partE);
            h = 43 * h + Objects.hashCode(_partF);
            hash = h;
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the resolved file name and all six parts; since the constructors never store
        // null, Objects.equals acts as plain string equality here.
        if (obj == null) {
            return false;
        }
        // Uses an exact class comparison, so an instance of a subclass never equals a DSSRecord
        // even when all fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DSSRecord other = (DSSRecord) obj;
        if (!Objects.equals(this._fileName, other._fileName)) {
            return false;
        }
        if (!Objects.equals(this._partA, other._partA)) {
            return false;
        }
        if (!Objects.equals(this._partB, other._partB)) {
            return false;
        }
        if (!Objects.equals(this._partC, other._partC)) {
            return false;
        }
        if (!Objects.equals(this._partD, other._partD)) {
            return false;
        }
        if (!Objects.equals(this._partE, other._partE)) {
            return false;
        }
        if (!Objects.equals(this._partF, other._partF)) {
            return false;
        }
        return true;
    }
    
    public boolean isConsistentWith(String filename, DSSPathname path) {
        boolean retval = true;
        // The file name test is a substring match against the stored, workspace-resolved path, so
        // a relative or partial name passes; null fails.
        if (filename == null || !_fileName.contains(filename)) {
            retval = false;
        }
        
        if(retval) {
            // The D part is not compared, so records that differ only in their D part count as
            // consistent. Once the file name matches, a null path throws NullPointerException
            // here.
            retval = _partA.equals(path.getAPart())
                    && _partB.equals(path.getBPart())
                    && _partC.equals(path.getCPart())
                    && _partE.equals(path.getEPart())
                    && _partF.equals(path.getFPart());
        }
        return retval;
    }    
}
