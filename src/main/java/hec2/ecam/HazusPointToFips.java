/*
 * Finds which county polygon contains a point, using polygons read from HAZUS boundary database
 * files under a directory. Construction indexes the files in parallel: county entries are read,
 * their shape bytes parsed, and each polygon's extent is inserted into an STR tree under its FIPS,
 * while FIPS-to-name and FIPS-to-reader maps are filled alongside. getFips narrows candidates by
 * extent and then tests the polygons exactly. The per-FIPS reader later runs workforce and capital
 * queries asynchronously. Indexing must finish before the first lookup, since a JTS STR tree
 * accepts no inserts once queried.
 */
package hec2.ecam;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeObject;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.ecam.queries.HzTotalCapitalPerCountyQuery;
import hec2.ecam.queries.HzWorkforceForCountyQuery;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the PointToFipsEntryMap interface for HAZUS data.
 */
public class HazusPointToFips implements PointToFipsEntryMap {

    /**
     * STR Tree for intersecting a point with a list of shapes/envelopes
     */
    private STRtree tree = new STRtree();

    /**
     * Map to store shapes by FIPS
     */
    private HashMap<String, AiShapeObject> entries = new HashMap<String, AiShapeObject>();

    /**
     * Map for quickly converting FIPS to a county name
     */
    private final HashMap<String, String> fipsToNameMap = new HashMap<String, String>();

    /**
     * Map for quickly accessing the HazusBoundaryFileReader for a FIPS
     */
    private final HashMap<String, HazusBoundaryFileReader> fipsToReaderMap = new HashMap<String, HazusBoundaryFileReader>();

    /**
     * Blocks until every boundary file has been processed; failures in single files or counties
     * are logged and skipped, so the index may be partial.
     */
    public HazusPointToFips(File hazusDir) {
        List<File> boundryFiles = findBoundryFiles(hazusDir);
        // Runs one task per boundary file; county parsing inside each file uses a second pool
        // created in addToIndex.
        ExecutorService es = Executors.newFixedThreadPool(4);
        try {
            addToIndex(es, boundryFiles);
        } finally {
            es.shutdown();
        }
    }

    /**
     * Get the FIPS code that covers the given location.
     * 
     * @param northing
     * @param easting
     * @param crs CoordinateReferenceSys for northing / easting
     * @return the FIPS code, null if no shape contains the location
     */
    @Override
    public String getFips(double northing, double easting,
            CoordinateReferenceSystem crs) {
        // Element 0 is longitude and element 1 latitude, matching the x/y order used for shape
        // extents in addEntry.
        double[] lonLat = EcamCoordinateTransform.convertToGeographic(northing,
                easting, crs);
        double lon = lonLat[0];
        double lat = lonLat[1];
        // A zero-area envelope at the point; the tree returns each FIPS whose extent rectangle
        // intersects it, which can include counties whose polygon misses the point.
        Envelope e = new Envelope(lon, lon, lat, lat);

        String retval = null;
        // The first query builds the tree, after which JTS rejects inserts, so all addEntry calls
        // must come before lookups.
        List<String> matches = tree.query(e);
        if (matches != null) {
            // Extents only narrow the search; the polygon test decides, and where candidate
            // polygons overlap, the first in the tree's result order wins.
            retval = findFirstExactMatch(new WorldPt(lon, lat), matches);
        }

        // A miss is logged, not thrown; the caller gets null.
        if (retval == null) {
            Logger.getLogger(HazusPointToFips.class.getName()).log(
                    Level.WARNING,
                    "Envelope {0} does not appear to intersect any "
                            + "of the shapes in this catalog.", e);
        }
        return retval;
    }

    /**
     * Iterates through the list of matches to find the first shape that
     * contains the given point
     * 
     * @param worldPt
     * @param matches
     * @return the first matching fips, null if no match
     */
    private String findFirstExactMatch(WorldPt worldPt, List<String> matches) {
        String retval = null;
        if (matches != null && !matches.isEmpty()) {
            // Candidates are tested in list order and the first containing shape returns at once;
            // a FIPS listed twice resolves to the same, most recently registered, shape.
            for (String fips : matches) {
                AiShapeObject shape = getShape(fips);
                if (shape.contains(0d, worldPt)) {
                    return fips;
                }
            }
        }
        return retval;
    }

    /**
     * Lookup an AiShapeObject for a FIPS code.
     * 
     * @param fips
     * @return the shape, null if none is registered
     */
    private AiShapeObject getShape(String fips) {
        return entries.get(fips);
    }

    /**
     * Lookup the name of a county from a FIPS code.
     * 
     * @param fips
     * @return the county name, null if unknown
     */
    @Override
    public String getCountyName(String fips) {
        return fipsToNameMap.get(fips);
    }

    /**
     * Parses the entry's embedded shape, registers it under the entry's FIPS, then records the
     * county name; an IOException from parsing is logged and nothing is added.
     */
    public void addEntry(HzCountyEntry entry) {
        try {
            String fips = entry.getFips();
            AiShapeObject shape = HazusShapeReader.readObject(entry.getShape());
            addEntry(fips, shape);
            fipsToNameMap.put(fips, entry.getCountyName());
        } catch (IOException ex) {
            Logger.getLogger(HazusPointToFips.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /**
     * Add an AiShapeObject to the catalog you should use the full version of
     * this method so we can get the FIPS to county name mapping.
     * 
     * Should really check for duplicates here...
     * 
     * @param fips
     * @param shape
     */
    public synchronized void addEntry(String fips, AiShapeObject shape) {
        // Runs under the instance lock because county tasks call it from several threads at once,
        // and the map and tree are written together.
        entries.put(fips, shape);
        WorldRect wr = shape.getExtent();
        // JTS Envelope takes x1, x2, y1, y2 and orders each pair itself, so west/east form the x
        // range and north/south the y range whichever value is larger.
        Envelope env = new Envelope(wr.w, wr.e, wr.n, wr.s);
        // A repeated FIPS replaces the map entry but adds another tree item, so a query may return
        // that FIPS twice.
        tree.insert(env, fips);
    }

    /**
     * Submits one task per file to es, each fanning its county entries out to tempES, then waits
     * on every file task and logs failures. Separate pools matter: file tasks block on their
     * county tasks, so sharing one fixed-size pool could leave every thread waiting on work queued
     * behind it.
     */
    public final void addToIndex(ExecutorService es, List<File> boundryFiles) {
        List<Future> submitted = new ArrayList<Future>();
        // Created per call and shut down in finally, normally after the wait below, when every
        // file task and the county tasks it waited on have finished.
        final ExecutorService tempES = Executors.newFixedThreadPool(4);
        try {
            for (File file : boundryFiles) {
                final File finalFile = file;
                Future<?> submit = es.submit(new Runnable() {

                    @Override
                    public void run() {
                        addToIndex(tempES, finalFile);
                    }
                });
                submitted.add(submit);
            }

            // Waiting here means the index is complete when this method returns, apart from logged
            // failures.
            for (Future future : submitted) {
                try {
                    future.get();
                } catch (InterruptedException ex) {
                    Logger.getLogger(HazusPointToFips.class.getName()).log(
                            Level.SEVERE, null, ex);
                    // Restores the interrupt status that get cleared when it threw.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException ex) {
                    Logger.getLogger(HazusPointToFips.class.getName()).log(
                            Level.SEVERE, null, ex);
                }
            }
        } finally {
            tempES.shutdown();
        }
    }

    /**
     * Reads one file's county entries, parses their shapes on es and waits, then maps every
     * entry's FIPS to this reader, including entries whose shape was empty or unparseable. An
     * SQLException while reading is logged and the file adds nothing.
     */
    public void addToIndex(ExecutorService es, File file) {
        HazusBoundaryFileReader reader = new HazusBoundaryFileReader(file);
        try {
            List<HzCountyEntry> countyEntries = reader.getCountyEntries();

            //process the county entries in parralel
            addCountyShapes(es, countyEntries);

            // Several file tasks fill this shared map at once, and getBoundaryFileReader reads it
            // under the same lock.
            synchronized (fipsToReaderMap) {
                for (HzCountyEntry hzCountyEntry : countyEntries) {
                    fipsToReaderMap.put(hzCountyEntry.getFips(), reader);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(HazusPointToFips.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /**
     * Blocks until every submitted entry is done, so all parseable shapes are registered on
     * return; an IOException is logged inside its task and any other failure is logged when its
     * future is read.
     */
    public void addCountyShapes(ExecutorService es,
            List<HzCountyEntry> countyEntries2) {

        //convert the embedded shape to a AiShapeObject and add the point->FIPs 
        //and FIPs->County Name mappings.
        // this is done in parallel
        List<Future> submitted = new ArrayList<Future>();
        for (HzCountyEntry entry : countyEntries2) {
            final HzCountyEntry finalEntry = entry;
            Future<?> submit = es.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        addCountyEntry(finalEntry);
                    } catch (IOException ex) {
                        Logger.getLogger(HazusPointToFips.class.getName()).log(
                                Level.SEVERE, null, ex);
                    }
                }
            });
            submitted.add(submit);
        }

        for (Future future : submitted) {
            try {
                future.get();
            } catch (InterruptedException ex) {
                Logger.getLogger(HazusPointToFips.class.getName()).log(
                        Level.SEVERE, null, ex);
                Thread.currentThread().interrupt();
            } catch (ExecutionException ex) {
                Logger.getLogger(HazusPointToFips.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * A null entry, a null or zero-length shape array, and bytes the reader turns into null (such
     * as a non-polygon type) are each logged and skipped without throwing; only an IOException
     * from parsing propagates.
     */
    public void addCountyEntry(HzCountyEntry entry) throws IOException {
        if (entry != null) {
            byte[] shape = entry.getShape();
            if (shape != null && shape.length != 0) {
                AiShapeObject shapeObject = HazusShapeReader.readObject(shape);
                if (shapeObject != null) {
                    addEntry(entry.getFips(), shapeObject);
                    // Guarded by its own lock, separate from the instance lock addEntry takes,
                    // because parsing tasks write names concurrently.
                    synchronized (fipsToNameMap) {
                        fipsToNameMap
                                .put(entry.getFips(), entry.getCountyName());
                    }
                } else {
                    Logger.getLogger(HazusPointToFips.class.getName()).log(
                            Level.WARNING,
                            "Error parsing County shape data. "
                                    + "State:{0}, Fips:{1}, County:{2}",
                            new Object[] { entry.getState(), entry.getFips(),
                                    entry.getCountyName() });
                }
            } else {
                Logger.getLogger(HazusPointToFips.class.getName()).log(
                        Level.WARNING,
                        "A HzCountyEntry contained a null or empty shape. "
                                + "State:{0}, Fips:{1}, County:{2}",
                        new Object[] { entry.getState(), entry.getFips(),
                                entry.getCountyName() });
            }
        } else {
            Logger.getLogger(HazusPointToFips.class.getName()).log(Level.FINE,
                    "HazusPointToFips Cannot index a null HzCountyEntry.");
        }
    }

    /**
     * loads the County polygons for the given FIPS codes one after another.
     * 
     * @param reader
     * @param countyFips
     */
    public void addCountyShapes(HazusBoundaryFileReader reader,
            List<String> countyFips) {

        // Each FIPS is fetched on its own; an IOException or SQLException for one is logged and
        // the loop goes on to the next.
        for (String fipsString : countyFips) {
            try {
                HzCountyEntry entry = reader.getCountyEntry2(fipsString);
                addCountyEntry(entry);

                // The reader is recorded even when addCountyEntry skipped the shape, so
                // computeEconomicTotal can still reach this county.
                synchronized (fipsToReaderMap) {
                    fipsToReaderMap.put(entry.getFips(), reader);
                }

            } catch (IOException ex) {
                Logger.getLogger(HazusPointToFips.class.getName()).log(
                        Level.SEVERE, null, ex);
            } catch (SQLException ex) {
                Logger.getLogger(HazusPointToFips.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * loads the County polygons one after another.
     * 
     * @param countyEntries2
     */
    private void addCountyShapes(List<HzCountyEntry> countyEntries2) {

        for (HzCountyEntry entry : countyEntries2) {
            try {
                addCountyEntry(entry);
            } catch (IOException ex) {
                Logger.getLogger(HazusPointToFips.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Calling-thread counterpart of addToIndex(es, file), with the same read, parse and
     * reader-mapping steps.
     */
    private void addToIndex(File file) {
        HazusBoundaryFileReader reader = new HazusBoundaryFileReader(file);
        try {
            List<HzCountyEntry> countyEntries = reader.getCountyEntries();

            addCountyShapes(countyEntries);

            synchronized (fipsToReaderMap) {
                for (HzCountyEntry entry : countyEntries) {
                    fipsToReaderMap.put(entry.getFips(), reader);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(HazusPointToFips.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /**
     * Processes files one after another on the calling thread; the constructor uses the pooled
     * overload instead.
     */
    public void addToIndex(List<File> boundryFiles) {
        for (File file : boundryFiles) {
            addToIndex(file);
        }
    }

    /**
     * Null for a null FIPS or one no indexed file supplied; reads under the lock the indexing
     * threads write with.
     */
    public HazusBoundaryFileReader getBoundaryFileReader(String fips) {
        HazusBoundaryFileReader reader = null;
        if (fips != null) {
            synchronized (fipsToReaderMap) {
                reader = fipsToReaderMap.get(fips);
            }
        }
        return reader;
    }

    /**
     * Empty list when hazusDir is null or not a directory; otherwise every matching file at any
     * depth below it.
     */
    public static List<File> findBoundryFiles(File hazusDir) {
        List<File> files = getListOfFilesInDirectory(getFilenameFilter(),
                hazusDir);
        return files;
    }

    /**
     * Depth-first: the filter keeps directories so they can be descended into, and only
     * non-directory matches are added. listFiles returns null on an I/O error, which is treated
     * like an empty directory; a plain file passed as the root yields nothing.
     */
    public static List<File> getListOfFilesInDirectory(FilenameFilter filter,
            File file) {
        if (file == null) {
            return new ArrayList<File>();
        }

        List<File> list = new ArrayList<File>();

        if (file.isDirectory()) {
            File[] files = file.listFiles(filter);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File thisFile = files[i];
                    if (thisFile.isDirectory()) {
                        list.addAll(getListOfFilesInDirectory(filter, thisFile));
                    } else {
                        list.add(thisFile);
                    }
                }
            }
        }

        return list;
    }

    protected static FilenameFilter getFilenameFilter() {
        FilenameFilter filter = new FilenameFilter() {

            /**
             * accepts directories, so they can be searched recursively, and
             * HAZUS boundary database files
             *
             * @param dir
             * @param name
             * @return true if the file should be included
             */
            @Override
            public boolean accept(File dir, String name) {
                boolean retval = false;
                File theFile = new File(dir, name);
                if (theFile.isDirectory()) {
                    retval = true;
                } else if (name != null) {
                    // Upper-casing makes the match ignore case, so bndrygbs.mdb and BndryGbs.Mdb
                    // are both accepted.
                    retval = "BNDRYGBS.MDB".equals(name.toUpperCase());
                }
                return retval;
            }
        };
        return filter;
    }

    /**
     * Returns at once with one future per total, meeting the interface's non-blocking contract;
     * the two queries run concurrently on their own pool against the reader indexed for this FIPS.
     * With no reader the map is empty, so callers must expect missing keys; a failed query
     * surfaces from the future's get as an ExecutionException.
     */
    @Override
    public Map<EconomicTotal, Future<Double>> computeEconomicTotal(final String fips) {
        Map<EconomicTotal, Future<Double>> map = new HashMap<EconomicTotal, Future<Double>>();
        final HazusBoundaryFileReader boundaryFileReader = getBoundaryFileReader(fips);
        if (boundaryFileReader != null) {
            ExecutorService es = Executors.newFixedThreadPool(2);
            try {
                Future<Double> workforceFuture = es.submit(new Callable<Double>() {

                    @Override
                    public Double call() throws Exception {
                        HzWorkforceForCountyQuery query = new HzWorkforceForCountyQuery(fips);
                        boundaryFileReader.executeQuery(query);
                        return query.getValue();
                    }
                });
                
                map.put(EconomicTotal.LABOR_TOAL, workforceFuture);

                Future<Double> totalCapital = es.submit(new Callable<Double>() {

                    @Override
                    public Double call() throws Exception {
                        HzTotalCapitalPerCountyQuery q = new HzTotalCapitalPerCountyQuery(fips);
                        boundaryFileReader.executeQuery(q);
                        return q.getValue();
                    }
                });

                map.put(EconomicTotal.CAPTIAL_TOAL, totalCapital);

            } finally {
                // shutdown does not wait: both submitted queries still run to completion and the
                // pool's threads end after them.
                es.shutdown();
            }
        } else {
            Logger.getLogger(HazusPointToFips.class.getName()).log(Level.WARNING, MessageFormat.format("HazusBoundaryFileReader not found for {0}", fips));
        }

        return map;
    }
}
