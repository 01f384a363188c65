/*
 * Holds one realization's results as a concurrent map from lifecycle number to LifecycleTable,
 * creating a table the first time a lifecycle is written. The setters and markCellAsWet send a
 * cell and an event to that lifecycle's table. The query methods combine the answers of all
 * lifecycles. On disk, saveV2 writes one file per lifecycle under the realization directory beside
 * the input file's parent and deletes older lifecycle files it did not rewrite. load clears the
 * map and reads the listed files on a small thread pool.
 */
package hec2.wat.map.aep;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.map.WorldPt;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealizationTable {

    private static final Logger logger = Logger.getLogger(RealizationTable.class.getName());
    /**
     * A concurrent map because the parallel loader inserts into it from pool threads.
     */
    private Map<Integer, LifecycleTable> _lifecycleToPtEventMap = new ConcurrentHashMap<>();
    /**
     * Zero-based; the directory names are one-based, as getRealizationDir shows.
     */
    private final Integer _realizationIdx;
    public static final String REGEX = "realization \\d+";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    public RealizationTable(int realizationNum) {
        _realizationIdx = realizationNum;
    }

    public boolean saveV2(File inputFile) {
        boolean saved = false;
        String pathname = getRealizationDir(inputFile).getAbsolutePath();
        List<String> lifecycleFiles = LifecycleTable.getLifecycleFiles(pathname);
        // Snapshot of the files present before writing, used afterwards to find leftovers.
        Set<String> preexistingList = new HashSet<>(lifecycleFiles);
        Set<String> savedFiles = new HashSet<>();

        try {
            File realizationDir = getRealizationDir(inputFile);
            Set<Map.Entry<Integer, LifecycleTable>> entrySet = _lifecycleToPtEventMap.entrySet();
            for (Map.Entry<Integer, LifecycleTable> entry : entrySet) {
                LifecycleTable value = entry.getValue();
                File file = LifecycleTable.getFileForLifecycle(entry.getKey(), realizationDir);
                // An IOException here stops the loop, skips the deletion pass and makes the method
                // return false.
                value.save(file);
                savedFiles.add(file.getAbsolutePath());
            }
            // Set before deletion, so a failure deleting a leftover is logged but the method still
            // returns true.
            saved = true;
            //check to see if we need to delete any leftovers!
            preexistingList.removeAll(savedFiles);
            if (!preexistingList.isEmpty()) {
                for (String preexistingFile : preexistingList) {
                    // Without this, a later load would bring back lifecycles that are no longer in
                    // the map.
                    Files.delete(Paths.get(preexistingFile));
                }
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "IOException saving aep realization table.", e);
        }
        return saved;
    }

    public File getRealizationDir(File inputFile) {
        return getRealizationDir(inputFile, _realizationIdx);
    }

    public static File getRealizationDir(File inputFile, int rNum) {
        File parentFile = inputFile.getParentFile();
        parentFile = parentFile.getParentFile();
        // The grandparent of the input file plus a one-based name: rNum 0 gives .../realization 1.
        return new File(parentFile, "realization " + (rNum + 1) + File.separatorChar);
    }

    public boolean load(File inputFile) throws IOException {
        // Cleared first so no lifecycle from earlier state survives unless its file is read again.
        _lifecycleToPtEventMap.clear();
        File realizationDir = getRealizationDir(inputFile);
        List<String> lifecycleFiles =
                LifecycleTable.getLifecycleFiles(realizationDir.getAbsolutePath());
        // Returns true even when single files fail, because the parallel loader only logs those
        // failures.
        loadLifecycleFilesParallel(lifecycleFiles);
        return true;
    }

    public void loadLifecycleFiles(List<String> lifecycleFiles)
            throws IOException {
        for (String lifecycleFile : lifecycleFiles) {
            loadLifecycleFile(lifecycleFile);
        }
    }

    public void loadLifecycleFilesParallel(List<String> lifecycleFiles)
            throws IOException {
        // Four threads; each task puts its own table, so lifecycles are added in no fixed order.
        ExecutorService es = Executors.newFixedThreadPool(4);
        try {
            for (String lifecycleFile : lifecycleFiles) {
                final String finalS = lifecycleFile;
                es.submit(() -> {
                    try {
                        loadLifecycleFile(finalS);
                    } catch (IOException ex1) {
                        logger.log(Level.WARNING,
                                "IOException encountered while loading lifecycle file from:" +
                                        finalS, ex1);
                    }
                });
            }
        } finally {
            es.shutdown();
            try {
                // shutdown lets the queued tasks run, and this call waits for them for at most one
                // minute.
                es.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, "InterruptedException", ex);
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void loadLifecycleFile(String s) throws IOException {
        File file = new File(s);
        LifecycleTable lcTable = AEPFactory.getLifecycleTable(file);
        // The key comes from the directory name, so that name decides which lifecycle the file
        // fills.
        _lifecycleToPtEventMap.put(LifecycleTable.getLifecycleNumber(file), lcTable);
    }

    public void clearCellsFor(int lifecycle, int event) {
        LifecycleTable table = _lifecycleToPtEventMap.get(lifecycle);
        // Expects a table for this lifecycle; without one, table is null and this call throws
        // NullPointerException.
        table.clearEvent(event);
    }

    public Set<WorldPt> getWorldPts() {
        Set<Map.Entry<Integer, LifecycleTable>> entrySet = _lifecycleToPtEventMap.entrySet();
        Set<WorldPt> allPts = new HashSet<>();
        for (Map.Entry<Integer, LifecycleTable> entry : entrySet) {
            LifecycleTable table = entry.getValue();
            Collection<? extends WorldPt> worldPts = table.getWorldPts();
            allPts.addAll(worldPts);
        }

        // Union over the lifecycles, so a cell wet in several of them appears once.
        return allPts;
    }

    public int getCountFor(WorldPt wpt) {
        int retval = 0;
        if (null != wpt) {
            Set<Map.Entry<Integer, LifecycleTable>> entrySet = _lifecycleToPtEventMap.entrySet();
            for (Map.Entry<Integer, LifecycleTable> entry : entrySet) {
                LifecycleTable map = entry.getValue();
                if (null != map && !map.isEmpty()) {
                    // Sums over the lifecycles: 2 wet events in one lifecycle and 3 in another
                    // give 5.
                    retval += map.getCountFor(wpt);
                }
            }
        }

        return retval;
    }

    public float getAnnualExceedanceProbabilityFor(WorldPt wpt, Map<Integer, Double> eventWeights, int nEvents) {
        double retval = 0.0;
        if (null != wpt) {
            Set<Map.Entry<Integer, LifecycleTable>> entrySet = _lifecycleToPtEventMap.entrySet();
            for (Map.Entry<Integer, LifecycleTable> entry : entrySet) {

                LifecycleTable map = entry.getValue();
                if (null != map && !map.isEmpty()) {
                    retval += map.getAnnualExpectedProbabilityForPoint(wpt, eventWeights, nEvents);
                }
            }
        }

        // Averages over all lifecycles, empty ones included: 0.2 and 0.1 plus one empty lifecycle
        // give 0.3 / 3 = 0.1.
        return (float) (retval / _lifecycleToPtEventMap.size());
    }

    public boolean isEmpty(WorldPt wpt) {
        boolean retval = true;
        if (null != wpt) {
            Set<Map.Entry<Integer, LifecycleTable>> entrySet = _lifecycleToPtEventMap.entrySet();
            for (Map.Entry<Integer, LifecycleTable> entry : entrySet) {

                LifecycleTable map = entry.getValue();
                // The result becomes false as soon as one lifecycle has a set bit at this cell.
                if (null != map && !map.isEmpty() && !map.isEmpty(wpt)) {
                    retval = false;
                    break;
                }
            }
        }

        return retval;
    }

    public void markCellAsWet(WorldPt worldPt, int lifecycle, BitSet wetEvents) {
        LifecycleTable map = _lifecycleToPtEventMap.get(lifecycle);
        if (null == map) {
            map = new LifecycleTable(lifecycle);
            _lifecycleToPtEventMap.put(lifecycle, map);
        }
        // OR-ed into the cell's bits, so events already marked stay marked.
        map.put(worldPt, wetEvents);
    }

    public void markCellAsWet(WorldPt worldPt, int lifecycle, int event) {

        setValueAt(worldPt, lifecycle, event, true);
    }

    public void setValueAt(WorldPt worldPt, int lifecycle, int event) {
        setValueAt(worldPt, lifecycle, event, true);
    }

    public void setValueAt(WorldPt worldPt, int lifecycle, int event, boolean value) {
        LifecycleTable table = _lifecycleToPtEventMap.get(lifecycle);
        if (null == table) {
            table = new LifecycleTable(lifecycle);
            _lifecycleToPtEventMap.put(lifecycle, table);
        }
        table.put(worldPt, event, value);
    }

    public boolean getValueAt(WorldPt cell, int lifecycle, int event) {
        boolean retval = false;
        LifecycleTable table = _lifecycleToPtEventMap.get(lifecycle);
        if (null != table) {
            retval = table.get(cell, event);
        }
        return retval;
    }

    public boolean isEmpty() {
        boolean empty = true;
        if (!_lifecycleToPtEventMap.isEmpty()) {
            Collection<LifecycleTable> values = _lifecycleToPtEventMap.values();
            if (null != values && !values.isEmpty()) {
                for (LifecycleTable lifecycleTable : values) {
                    if (!lifecycleTable.isEmpty()) {
                        empty = false;
                        break;
                    }
                }
            }
        }
        return empty;
    }

    BitSet getBulkValues(WorldPt worldPt, Integer lc) {
        BitSet retval = null;
        LifecycleTable table = _lifecycleToPtEventMap.get(lc);
        if (table != null) {
            // The table's own bit set, or null when the lifecycle or the cell has no entry.
            retval = table.get(worldPt);
        }
        return retval;
    }

    Collection<Integer> getLifecycles() {
        return _lifecycleToPtEventMap.keySet();
    }

    Iterator<? extends WorldPt> getWorldPtIterator(Integer lc) {
        LifecycleTable table = _lifecycleToPtEventMap.get(lc);
        // Like clearCellsFor, this expects a table for the lifecycle to exist.
        return table.getWorldPtIterator();
    }

    public static List<String> getRealizationFiles(String basePath) {
        List<String> list = null;
        FileManager fileManager = FileManagerImpl.getFileManager();
        FilenameFilter filter = (File dir, String name) -> {
            // The whole directory name must match, so "realization 7" passes but "realization 7b"
            // does not.
            Matcher m = PATTERN.matcher(name);
            return m.matches();
        };
        list = fileManager.list(basePath, filter, false);
        return list;
    }

    public static int getRealizationNumber(String lcFile) {
        int retval = -1;
        if (lcFile != null) {
            int lastBackSlash = lcFile.lastIndexOf(File.separatorChar);
            // substring starts after the separator, if any; only the token after the space is
            // parsed.
            String[] parts = lcFile.substring(lastBackSlash + 1).split(" ");
            // Parses the part after the last separator: .../realization 5 gives 4, the zero-based
            // index that getRealizationDir expects. A null path gives -1.
            retval = Integer.parseInt(parts[1]) - 1;
        }
        return retval;
    }

    public int getMax() {
        int retval = 0;
        Set<Map.Entry<Integer, LifecycleTable>> entrySet = _lifecycleToPtEventMap.entrySet();
        for (Map.Entry<Integer, LifecycleTable> entry : entrySet) {
            LifecycleTable map = entry.getValue();
            if (null != map && !map.isEmpty()) {
                // The largest per-cell count within one lifecycle, not the sums that getCountFor
                // returns.
                int tableMax = map.getMax();
                retval = Math.max(retval, tableMax);
            }
        }
        return retval;
    }
}
