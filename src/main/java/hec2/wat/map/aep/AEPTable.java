/*
 * Keeps a grid of which cells flooded for each realization, lifecycle and event, and turns it into
 * a raster of annual exceedance probability. The grid header (lower-left corner, rows, columns,
 * cell size, no-data value) is written to and read from the table file in version 2 layout.
 * Per-realization data lives in RealizationTable objects that are created lazily in a concurrent
 * map and saved in the table file's directory. Callers construct with a path and call
 * openOrCreateFile, which sets the file that save, getName and the file-relative lookups use.
 * markCellAsWet snaps points onto this grid, and createAIDemFltFile averages per-realization
 * probabilities into an AiDemFltMap.
 */
package hec2.wat.map.aep;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aidem.AiDemFltMap;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

/***
 * Creates/manages an "aep.tbl" file that tabulates flooding by realization, lifecycle and event.
 * It is a table of WorldPt's by event and lifecycle.
 *
 *
 */
public class AEPTable implements MapObjectInterface {
    public static final Logger logger = Logger.getLogger(AEPTable.class.getName());
    /**
     * getFileName joins this name to a directory.
     */
    public static final String AEP_TABLE_FILE="aep.tbl";

    private String _fileName;
    private RmaFile _file;
    private WorldPt _lowerLeftCorner;
    private int _version;
    private int _numRow, _numCol;
    private double _cellSize;
    /**
     * Used until a loaded header or setNoDataValue replaces it, and copied into the header of any
     * flt map built here.
     */
    private double _noDataValue = -9999;
    /**
     * Keyed by realization number; computeIfAbsent on this concurrent map gives one table per key
     * even when threads race.
     */
    private Map<Integer, RealizationTable> realizationMap = new ConcurrentHashMap<>();
    /**
     * Recorded once by openOrCreateFile and not updated by a later save.
     */
    private boolean _exists;
    private MapIdentifier _mapId;
    /**
     * getExtent builds this once from the header and returns the same object afterwards, so
     * setters called later do not change it.
     */
    private WorldRect _extents;
    /**
     * Set from the result of loadV2 and cleared by unload; while true, loadFile does not read the
     * file again.
     */
    private boolean _loaded;
    /**
     * Stays null until setEventWeights is called, and is handed as is to each RealizationTable by
     * addToMap.
     */
    private Map<Integer, Double> _eventWeights;


    /**
     * Touches no file; _file stays null until openOrCreateFile runs.
     */
    public AEPTable(String fileName) {
        _fileName = fileName;
        _lowerLeftCorner = new WorldPt();
    }

    /**
     * Returns true if the file existed when it was opened.
     */
    public boolean exists() {
        return _exists;
    }

    /**
     * Internal usage - for testing
     *
     * @param iextents
     */
    public void grow(WorldRect iextents) {
        if (iextents == null) {
            return;
        }
        // Enlarges the cached extent object, then moves the corner to its south-west and
        // recomputes rows and columns by truncating division. For example, a 1000 wide by 450 high
        // extent with cell size 100 gives 10 columns and 4 rows, so _cellSize must already be set.
        WorldRect extents = getExtent();
        extents.grow(iextents);
        _lowerLeftCorner.e = extents.w;
        _lowerLeftCorner.n = extents.s;
        _numRow = (int) ((extents.n - extents.s) / _cellSize);
        _numCol = (int) ((extents.e - extents.w) / _cellSize);
    }

    /**
     * Opens the input file and loads it if it exists.
     */
    public void openOrCreateFile() {
        // Without a name, _file stays null, and any later call that uses it is skipped or fails.
        if (_fileName == null) {
            logger.info("openOrCreateFile:no file specified!");
            return;
        }
        _file = FileManagerImpl.getFileManager().getFile(_fileName);
        _exists = _file.exists();
        // A file that does not exist yet leaves the table empty, with default header values.
        if (_exists) {
            loadFile();
        }
    }

    public boolean save() {
        boolean saved = false;
        // try-with-resources closes the stream even when writing fails. Any IOException is logged
        // and reported as false.
        try (ObjectOutputStream writer = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(_file)));) {
            saved = saveV2(writer);
        } catch (IOException e) {
            logger.log(Level.WARNING, "save:error writing " + _file.getAbsolutePath(), e);
        }
        return saved;
    }

    /**
     * Layout: int version 2, corner east and north as doubles, rows and columns as ints, then cell
     * size and no-data value as doubles. loadV2 must read in exactly this order. Realization data
     * goes to separate files, not into this stream.
     */
    public boolean saveV2(ObjectOutputStream writer) throws IOException {
        writer.writeInt(2); // This is the version of the file
        writer.writeDouble(_lowerLeftCorner.e);
        writer.writeDouble(_lowerLeftCorner.n);
        writer.writeInt(_numRow);
        writer.writeInt(_numCol);
        writer.writeDouble(_cellSize);
        writer.writeDouble(_noDataValue);
        return saveRealizationTables();
    }

    private boolean loadFile() {
        // Reports success without reading when there is nothing on disk or the header is already
        // in memory.
        if (!_file.exists() || _loaded) {
            return true;
        }

        try (ObjectInputStream reader = new ObjectInputStream(new BufferedInputStream(new FileInputStream(_file)));)
        {
                _version = reader.readInt();
                // Any other version is logged and leaves _loaded false, with only _version
                // changed.
                if (_version == 2) {
                    loadV2(reader);
                } else {
                    logger.info("Unknown version number " + _version);
                    _loaded = false;
                }
                return _loaded;
        } catch (FileNotFoundException e) {
            logger.log(Level.WARNING, "getObjectInputStream:FileNotFoundException occurred ", e);
        } catch (IOException e) {
            logger.log(Level.WARNING, "loadFile:error reading " + _file.getAbsolutePath(), e);
        }
        // Reached only when opening or reading the file threw an exception.
        return false;
    }

    public void loadV2(ObjectInputStream reader) throws IOException {
        _lowerLeftCorner.e = reader.readDouble();
        _lowerLeftCorner.n = reader.readDouble();
        _numRow = reader.readInt();
        _numCol = reader.readInt();
        _cellSize = reader.readDouble();
        _noDataValue = reader.readDouble();
        // This only clears the in-memory realization tables, so each one is read from disk again
        // the first time getRealizationTable asks for it. Any unsaved marks are discarded.
        _loaded = loadRealizationTablesParallel();
    }

    /**
     * Creates and loads a realization table the first time it is requested. Creation is atomic,
     * so concurrent callers share one table. A table that could not be read is not cached.
     */
    private RealizationTable getRealizationTable(int real) {
        RealizationTable values = realizationMap.computeIfAbsent(real, this::createAndLoad);
        // When createAndLoad returned null, nothing was stored in the map. The caller then gets an
        // empty table that is not kept, and the next request retries the load.
        if (values == null) {
            values = new RealizationTable(real);
        }
        return values;
    }

    /**
     * With no file set this returns an empty table without reading. Otherwise it reads from the
     * table file's directory, and a read failure returns null so computeIfAbsent stores nothing.
     */
    private RealizationTable createAndLoad(int real) {
        RealizationTable values = new RealizationTable(real);
        if (_file != null) {
            try {
                values.load(_file.getParentFile());
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IOException encountered loading values from:" + _file.getParentFile(), ex);
                return null;
            }
        }
        return values;
    }

    /**
     * Marks the cell of this table that contains the given point as wet.
     *
     * @param externalCellPt
     * @param realization
     * @param lifecycle
     * @param event
     */
    public void markCellAsWet(WorldPt externalCellPt, int realization, int lifecycle, int event) {
        RealizationTable realizationTable = getRealizationTable(realization);
        // Snapping lets points from a different grid land on the same cell key used by this table.
        WorldPt ourPt = getWorldPt(externalCellPt);
        realizationTable.setValueAt(ourPt, lifecycle, event, true);
    }

    /**
     * @param cell
     * @param realization
     * @param lifecycle
     * @param event
     * @return true if flooded
     */
    public boolean isCellWet(WorldPt cell, int realization, int lifecycle, int event) {
        // Unlike markCellAsWet, the point is passed on without snapping to this grid.
        return getRealizationTable(realization).getValueAt(cell, lifecycle, event);
    }

    /***
     * Creates a flt map of the annual exceedance probability of each cell, or loads the
     * existing flt file if it is newer than this table.
     *
     * @param fltFilename
     * @param numYears
     * @param pm
     * @return the map, or null if the existing file could not be loaded
     */
    public AiDemFltMap createAIDemFltFile(String fltFilename, int numYears, ProgressMonitor pm) {
        if (!_loaded) {
            loadFile();
        }
        Identifier id = new Identifier(fltFilename);
        RmaFile file = FileManagerImpl.getFileManager().getFile(fltFilename);
        id.setFile(file);
        MapIdentifier mapId = new MapIdentifier(id);
        AiDemFltMap map = new AiDemFltMap(mapId);
        // An existing flt file that is strictly newer than the table file is loaded and returned
        // as is, ignoring numYears. If that load fails, the method returns null instead of
        // rebuilding.
        if (file.exists() && file.lastModified() > _file.lastModified()) {
            try {
                map.load();
                return map;
            } catch (IOException e) {
                logger.log(Level.WARNING, "createAIDemFltFile:error loading " + fltFilename);
                return null;
            }
        }
        // Copying the header makes the raster grid line up with this table's grid.
        map.setNoDataValue(_noDataValue);
        map.setFileOpener(FileManagerImpl.getFileManager());
        map.setLowerLeftCorner(_lowerLeftCorner);
        map.setAreaSize(_numRow, _numCol);
        map.setCellSize(_cellSize);
        if (pm != null) {
            // Progress advances once per point from getWorldPtIterator, not once per grid cell.
            pm.setMaximum(_numRow * _numCol);
        }
        Iterator<WorldPt> keyIter = getWorldPtIterator();
        addToMap(keyIter, numYears, map, pm);
        return map;
    }

    public void addToMap(Iterator<WorldPt> keyIter, int numYears, AiDemFltMap map, ProgressMonitor pm) {
        Collection<RealizationTable> allRealizationTables = getAllRealizationTables();
        int loaded = 0;
        int cnt = 0;
        WorldRect extent = map.getExtent();
        while (keyIter.hasNext()) {
            WorldPt key = keyIter.next();
            // Probability is computed with the stored event weights for every point, before the
            // extent test. loaded counts only the cells that setElevation accepted.
            float prob = getAnnualExceedanceProbabilityFor(key, allRealizationTables, _eventWeights, numYears);
            if (!extent.contains(key)) {
                // this cell does not fall within the map it's not for us
            } else if (map.setElevation(key, prob)) {
                loaded++;
            }
            if (pm != null) {
                // Post-increment makes the first reported progress 0.
                pm.setProgress(cnt++);
            }
        }
        logger.log(Level.FINE, "createAIDemFltFile:loaded " + loaded + " cells into flt file");
    }

    public static String getFileName(String dir) {
        // A null directory gives a null name instead of a path.
        if (dir == null) {
            return null;
        }
        return RMAIO.concatPath(dir, AEP_TABLE_FILE);
    }

    /**
     * Returns _lowerLeftCorner
     */
    public WorldPt getLowerLeftCorner() {
        return (_lowerLeftCorner);
    }

    /**
     * Returns _numRow
     */
    public int getNumberRows() {
        return (_numRow);
    }

    /**
     * Returns _numCol
     */
    public int getNumberColumns() {
        return (_numCol);
    }

    /**
     * Returns _cellSize
     */
    public double getCellSize() {
        return (_cellSize);
    }

    /**
     * Returns _noDataValue
     */
    public double getNoDataValue() {
        return (_noDataValue);
    }

    /**
     * Returns _version
     */
    public int getFileVersion() {
        return (_version);
    }

    /**
     * @return A new Set of the WorldPt's of all realization tables.
     */
    public Set<WorldPt> getWorldPts() {
        // Duplicate points across realizations collapse into one entry in the set.
        Set<WorldPt> allPts = new HashSet<>();
        Collection<RealizationTable> allRealizationTables = getAllRealizationTables();
        for (RealizationTable realizationTable : allRealizationTables) {
            Collection<? extends WorldPt> worldPts = realizationTable.getWorldPts();
            allPts.addAll(worldPts);
        }
        return allPts;
    }

    Collection<RealizationTable> getAllRealizationTables() {
        // Starts from the tables already in memory. It then adds one table per realization
        // directory found three levels above the table file, and fetching each one through
        // getRealizationTable loads and caches it.
        HashSet<RealizationTable> retval = new HashSet<>(realizationMap.values());
        if (_file != null) {
            List<String> realizationDirs = RealizationTable.getRealizationFiles(_file.getParentFile().getParentFile().getParent());
            for (String dir : realizationDirs) {

                int realization = RealizationTable.getRealizationNumber(dir);
                retval.add(getRealizationTable(realization));
            }
        }
        return retval;
    }

    public int getCountFor(WorldPt wpt, Collection<RealizationTable> allRealizationTables) {
        // A null point counts 0, and null or empty tables are skipped.
        int retval = 0;
        if (null != wpt) {
            for (RealizationTable map : allRealizationTables) {
                if (map != null && !map.isEmpty()) {
                    retval = retval + map.getCountFor(wpt);
                }
            }
        }
        return retval;
    }

    public float getAnnualExceedanceProbabilityFor(WorldPt wpt, Collection<RealizationTable> allRealizationTables, Map<Integer, Double> eventWeights, int nEvent) {
        double retval = 0;
        if (null != wpt) {
            for (RealizationTable map : allRealizationTables) {
                if (map != null && !map.isEmpty()) {
                    retval = retval + (double) map.getAnnualExceedanceProbabilityFor(wpt, eventWeights, nEvent);
                }
            }
        }
        // The sum covers only non-empty tables, but the divisor counts every table, so an empty
        // realization counts as probability 0. For example, tables giving 0.2 and 0.4 plus one
        // empty table yield 0.6 / 3 = 0.2, and an empty collection yields NaN.
        return (float) (retval / (double) allRealizationTables.size());
    }

    public boolean isEmpty(WorldPt wpt) {
        // A null point is reported as empty.
        boolean retval = true;
        if (null != wpt) {
            Collection<RealizationTable> allRealizationTables = getAllRealizationTables();
            if (allRealizationTables == null || allRealizationTables.isEmpty()) {
                return retval;
            }
            for (RealizationTable map : allRealizationTables) {
                if (map == null || map.isEmpty()) {
                    continue;
                }
                if (!map.isEmpty(wpt)) {
                    retval = false;
                    break;
                }
            }
        }
        return retval;
    }

    public void setMapIdentifier(MapIdentifier id) {
        _mapId = id;
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        // Built on first use from the file name and file and marked as shown, unless
        // setMapIdentifier supplied one earlier.
        if (_mapId == null) {
            _mapId = new MapIdentifier(new Identifier(_fileName, _file));
            _mapId.setMapShown(true);
        }
        return _mapId;
    }

    public String getName() {
        // Requires openOrCreateFile to have set _file.
        return "raw" + (_file.getName());
    }

    public void setExtent(WorldRect rc) {
    }

    public WorldRect getExtent() {
        if (_extents == null) {
            // For example, corner (1000, 2000), cell size 10, 50 columns and 20 rows span 1000 to
            // 1500 east and 2000 to 2200 north.
            _extents = new WorldRect(_lowerLeftCorner.e, _lowerLeftCorner.n, _lowerLeftCorner.e + _cellSize * _numCol, _lowerLeftCorner.n + _cellSize * _numRow);
        }
        return _extents;
    }

    public void load() {
        loadFile();
    }

    public void unload() {
        // Drops every in-memory realization table, including unsaved marks. Clearing _loaded makes
        // the next load reread the header.
        realizationMap.clear();
        _loaded = false;
    }

    /**
     * Accumulates all of table's entries into this.
     * The table should have the same values for the source area, cellsize, etc
     *
     * @param table
     */
    public void addTable(AEPTable table) {
        if (table == null) {
            return;
        }
        // Only realizations already in the other table's memory are copied, not ones that exist
        // only on disk.
        Collection<Integer> realizations = table.getRealizations();
        for (Integer real : realizations) {
            Collection<Integer> lcs = table.getLifecycles(real);
            for (Integer lc : lcs) {
                Iterator<? extends WorldPt> pts = table.getWorldPtIterator(real, lc);
                while (pts.hasNext()) {
                    WorldPt pt = pts.next();
                    // Each point's whole event bit set for a lifecycle is copied at once. The
                    // points are not snapped, so both tables must share one grid.
                    BitSet bs = table.getWetEvents(pt, real, lc);
                    markCellAsWet(pt, real, lc, bs);
                }
            }
        }
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }

    /**
     * Unlike the public overload, the point is stored without snapping to this grid.
     */
    protected void markCellAsWet(WorldPt worldPt, int realization, int lifecycle, BitSet wetEvents) {
        RealizationTable table = getRealizationTable(realization);
        table.markCellAsWet(worldPt, lifecycle, wetEvents);
    }

    // internal usage - for testing
    /**
     * @param noDataValue the _noDataValue to set
     */
    public void setNoDataValue(double noDataValue) {
        _noDataValue = noDataValue;
    }

    /**
     * @param lowerLeftCorner the _lowerLeftCorner to set
     */
    public void setLowerLeftCorner(WorldPt lowerLeftCorner) {
        // The caller's object is kept by reference, so changing it later moves this grid.
        _lowerLeftCorner = lowerLeftCorner;
    }

    /**
     * @param areaHeight the _numRow to set
     * @param areaWidth the _numCol to set
     */
    public void setAreaSize(int areaHeight, int areaWidth) {
        // Height maps to rows and width to columns.
        _numCol = areaWidth;
        _numRow = areaHeight;
    }

    /**
     * @param width the _cellSize to set
     */
    public void setCellSize(double width) {
        _cellSize = width;
    }

    private boolean saveRealizationTables() {
        // Only tables in memory are written, each into the table file's directory. The method
        // always reports true.
        Set<Map.Entry<Integer, RealizationTable>> entrySet = realizationMap.entrySet();
        for (Map.Entry<Integer, RealizationTable> entry : entrySet) {
            entry.getValue().saveV2(_file.getParentFile());
        }
        return true;
    }

    private boolean loadRealizationTablesParallel() {
        realizationMap.clear();
        return true;
    }

    private BitSet getWetEvents(WorldPt worldPt, int realization, Integer lc) {
        // Returns the events recorded as wet for that point in one lifecycle.
        return getRealizationTable(realization).getBulkValues(worldPt, lc);
    }

    // clear the cells set for the given lifecycle and event
    public void clearCellsFor(int realization, int lifecycle, int event) {
        getRealizationTable(realization).clearCellsFor(lifecycle, event);
    }

    public Collection<Integer> getRealizations() {
        // A copy of the in-memory keys only, so later additions do not change it.
        return new HashSet<>(realizationMap.keySet());
    }

    private Collection<Integer> getLifecycles(Integer real) {
        return getRealizationTable(real).getLifecycles();
    }

    private Iterator<? extends WorldPt> getWorldPtIterator(Integer real, Integer lc) {
        RealizationTable table = getRealizationTable(real);
        return table.getWorldPtIterator(lc);
    }

    public Iterator<WorldPt> getWorldPtIterator() {
        // The iterator walks a fresh set, so tables changing during iteration do not affect it.
        Set<WorldPt> allPts = getWorldPts();
        Iterator<WorldPt> keyIter = allPts.iterator();
        return keyIter;
    }

    public boolean modifiedSince(long outTime) {
        // True if the table file, or any lifecycle file found three levels above it, is newer than
        // outTime.
        if (_file.lastModified() > outTime) {
            return true;
        }
        File parentFile = _file.getParentFile();
        parentFile = parentFile.getParentFile().getParentFile();
        List<String> lifecycleFiles = LifecycleTable.getLifecycleFiles(parentFile.getAbsolutePath());
        for (String lifecycleSaveFile : lifecycleFiles) {
            File lcFile = new File(lifecycleSaveFile);
            if (lcFile.lastModified() > outTime) {
                return true;
            }
        }
        return false;
    }

    // snaps the point to the corner of the cell of this table that contains it
    private WorldPt getWorldPt(WorldPt externalCellPt) {
        // For example, with corner (0, 0), cell size 10 and 5 rows, the point (23, 17) gives
        // column 2 and row (int)(5 - 1.7) = 3. That maps to (20, 50 - 30) = (20, 20), the
        // north-west corner of its cell.
        int icol = (int) ((externalCellPt.e - _lowerLeftCorner.e) / _cellSize);
        int irow = (int) (_numRow - (externalCellPt.n - _lowerLeftCorner.n) / _cellSize);
        double e = (icol * _cellSize + _lowerLeftCorner.e);
        double n = _lowerLeftCorner.n + _numRow * _cellSize - irow * _cellSize;
        return WorldPtCache.get(e, n);
    }

    public int getMax() {
        // Returns 0 when there are no realization tables. AEPTableGlyph uses this value as the top
        // of its color scale.
        int max = 0;
        Collection<RealizationTable> allRealizationTables = getAllRealizationTables();
        for (RealizationTable realizationTable : allRealizationTables) {
            int tableMax = realizationTable.getMax();
            max = Math.max(max, tableMax);
        }
        return max;
    }

    public void setEventWeights(Map<Integer, Double> eventWeights) {
        // Stored as given and applied by addToMap.
        _eventWeights = eventWeights;
    }
}
