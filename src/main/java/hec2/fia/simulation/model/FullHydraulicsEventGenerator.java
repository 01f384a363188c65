/*
 * Computes full hydraulics events in three steps. First it writes the structure points to a
 * shapefile. Then it runs a RAS tool that samples depth, water surface elevation and terrain from
 * the chosen hydraulic result into a second shapefile. Finally it reads that file back and queues
 * one single-event list per feature, followed by END_OF_QUEUE. A static cache keeps the last point
 * set, so the structure shapefile is rewritten only when the points change or the file is missing.
 * Both shapefiles live under the SIMULATION_DIRECTORY option, in "structure locations" and
 * "hydraulic events" subfolders.
 */
package hec2.fia.simulation.model;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.simulation.RunRasTools;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureSource;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.referencing.FactoryException;

public class FullHydraulicsEventGenerator extends EventGenerator {

    /**
     * Shared by all instances under the single key "Prev". Values are weakly held and expire 10
     * minutes after last access, so a lost entry just forces a re-export.
     */
    static Cache<String, PointLookup> CACHE = null;
    private final FullHydraulicsInundationConfiguration mIc;
    private final FullHydraulicsEvent mEvent;
    private final EventGeneratorOptions mOptions;

    static {
        CACHE = CacheBuilder.newBuilder().weakValues().expireAfterAccess(10, TimeUnit.MINUTES).build();
    }

    public FullHydraulicsEventGenerator(FullHydraulicsInundationConfiguration ic, FullHydraulicsEvent event, EventGeneratorOptions options) {

        mIc = ic;
        mEvent = event;
        mOptions = options;

    }

    @Override
    protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs) {
        Logger.getLogger(HoldoutGridsEventGenerator.class.getName());
        RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
        WatershedConfiguration wc = new WatershedConfiguration();
        wc.setFile(watershedConfigurationPath);
        wc.readData();

        // With the option unset, the empty default leaves the path starting with the separator.
        String simDirPath = mOptions.getValue(EventGeneratorOptions.SIMULATION_DIRECTORY, "") + File.separator + "structure locations";

        File outputDirectory = new File(simDirPath);

        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }

        File pointExportShp = new File(simDirPath, "structures.shp");
        boolean exportToShpFile = true;

        /*
         Determine whether X Y points changed between runs
         */
        PointLookup pl = new PointLookup(xpoints, ypoints);
        // Compares against the previous run first and then stores the current points, so the next
        // run compares against this one; swapping these two steps would always find a match.
        exportToShpFile = needToExportToShapeFile(pl);
        insertIntoCache(pl);

        try {
            // A missing file forces a write even when the points are unchanged.
            if (exportToShpFile || !pointExportShp.exists()) {
                pointListToShp(xpoints, ypoints, crs, pointExportShp);
            }
        } catch (Exception e) {
            // A write failure is only printed, and the RAS run below still uses whatever
            // structures file exists.
            e.printStackTrace();
        }

        String hydResultsPath;
        String outputShpName;

        // The compute type picks both the result file to sample and a distinct output name, so
        // each scenario's output is kept apart.
        switch (mEvent.getHoldoutComputeType()) {
            case REGULATED:
            	hydResultsPath = mEvent.getRegulatedFilePath();
            	outputShpName = "Reg_HydInput.shp";
            	break;
            case UNREGULATED:
            	hydResultsPath = mEvent.getUnregulatedFilePath();
            	outputShpName = "Unreg_HydInput.shp";
            	break;
            case REGULATED_WITHOUT_LEVEE:
            	hydResultsPath = mEvent.getRegWOLFilePath();
            	outputShpName = "RegWOL_HydInput.shp";
            	break;
            case UNREGULATED_WITHOUT_LEVEE:
            	hydResultsPath = mEvent.getUnregWOLFilePath();
            	outputShpName = "UnregWOL_HydInput.shp";
            	break;
            default:
            	throw new RuntimeException("Invalid Holdout Computation Type in Full Hydraulics Event Generator");
        }

        /*
         Run Ras tool to generate hydraulic input points
         */
        File hydOutputShpFile = new File(mOptions.getValue(EventGeneratorOptions.SIMULATION_DIRECTORY, "")
                + File.separator + "hydraulic events" + File.separator + outputShpName);

        // Each path is wrapped in double quotes so paths containing spaces reach the tool as
        // single arguments.
        RunRasTools.queryRasDepths('"' + mEvent.getRasTerrainPath() + '"', '"' + pointExportShp.getAbsolutePath() + '"', '"' + hydOutputShpFile.getAbsolutePath() + '"', '"' + hydResultsPath + '"', false);

        storeEvents(hydOutputShpFile);
    }

    /**
     * Reads the tool's output shapefile and queues one event per feature, in file order. It always
     * ends the queue with END_OF_QUEUE, even after an I/O failure, so consumers stop.
     */
    private void storeEvents(File outputShapefile) {

        try {
            Map<String, URL> map = new HashMap();
            map.put("url", outputShapefile.toURI().toURL());

            DataStore DS;

            // The "url" parameter lets GeoTools pick a shapefile store for the .shp file.
            DS = DataStoreFinder.getDataStore(map);
            if (DS == null) {
                throw new IOException("No data store found for " + outputShapefile.getAbsolutePath());
            }

            // A shapefile exposes a single type name, so the first entry is its feature type.
            FeatureSource fs = DS.getFeatureSource(DS.getTypeNames()[0]);

            FeatureCollection fc = fs.getFeatures(Filter.INCLUDE);

            FeatureIterator fi;
            fi = fc.features();

            while (fi.hasNext()) {
                Event e = new Event();

                Feature next = fi.next();

                // The "Max Depth", "WSEL" and "Terrain" attributes are read as Double values.
                Object depth = next.getProperty("Max Depth").getValue();
                e.setDepth(((Double) depth).floatValue());

                Object wse = next.getProperty("WSEL").getValue();
                e.setWaterSurfaceElevation(((Double) wse).floatValue());

                Object groundElevatStructure = next.getProperty("Terrain").getValue();
                e.setGroundElevation(((Double) groundElevatStructure).floatValue());
                // Wrapping each event in its own list gives one event per structure point.
                super.addEventList(Collections.singletonList(e));
            }
            fi.close();
            DS.dispose();

        } catch (IOException e) {
            e.printStackTrace();
        }

        /*
         Signal the end of the event queue
         */
        addEventList(END_OF_QUEUE);
    }

    /**
     * Writes one point feature per coordinate pair, with an Index attribute holding the array
     * position, in a single committed transaction.
     */
    protected void pointListToShp(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs, File outputShpfile) throws Exception {
        /*
         Start creating the shp file
         */
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        // Drops the last four characters, so "structures.shp" names the type "structures".
        builder.setName(outputShpfile.getName().substring(0, outputShpfile.getName().length() - 4));

        // A null CRS or empty WKT leaves the feature type without a CRS; a parse failure is logged
        // and also leaves it unset.
        String wkt = crs != null ? crs.toWKT() : "";
        if (wkt != null && wkt.length() > 0) {
            org.opengis.referencing.crs.CoordinateReferenceSystem ogcrs = null;
            try {
                ogcrs = CRS.parseWKT(wkt);
                builder.setCRS(ogcrs);
            } catch (FactoryException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        builder.add("the_geom", Point.class);
        builder.length(10).add("Index", Integer.class);

        final SimpleFeatureType LOCATION = builder.buildFeatureType();

        Map<String, Serializable> params = new HashMap();
        params.put("url", DataUtilities.fileToURL(outputShpfile));

        ShapefileDataStore newShpDataStore = (ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);

        newShpDataStore.createSchema(LOCATION);

        SimpleFeatureStore featureStore;
        featureStore = (SimpleFeatureStore) newShpDataStore.getFeatureSource(LOCATION.getTypeName());

        // create a feature collection
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(LOCATION);

        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

        List<SimpleFeature> features = new ArrayList();
        Point point;

        for (int i = 0; i < xpoints.length; i++) {
            point = geometryFactory.createPoint(new Coordinate(xpoints[i], ypoints[i]));
            featureBuilder.add(point);
            // Stores the array position so each written point can be traced back to its input
            // order.
            featureBuilder.add(i);

            // A null id lets the builder generate a feature id.
            SimpleFeature f = featureBuilder.buildFeature(null);

            features.add(f);

        }

        Transaction transaction = new DefaultTransaction("create");

        featureStore.setTransaction(transaction);

        ListFeatureCollection collection = new ListFeatureCollection(newShpDataStore.getSchema(), features);

        try {
            featureStore.addFeatures(collection);
            transaction.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the transaction and disposing the store run even when adding features fails.
            transaction.close();
            newShpDataStore.dispose();
        }
    }

    protected void insertIntoCache(PointLookup pl) {
        CACHE.put("Prev", pl);
    }

    /**
     * Checks the cheap cached hash first and compares the full arrays only when the hashes match.
     * Identical coordinates return false; a first run or any change returns true.
     */
    public boolean needToExportToShapeFile(PointLookup pl) {
        boolean exportToShpFile = true;
        PointLookup prevLookup = CACHE.getIfPresent("Prev");

        if (prevLookup == null) {

            //previous point set not available so we need to export
            exportToShpFile = true;

        } else if (pl.hashCode() == prevLookup.hashCode()) {
            exportToShpFile = !pl.equals(prevLookup);
        } else {

            //different hashcodes so they aren't equal, need to export
            exportToShpFile = true;
        }
        return exportToShpFile;
    }

    /**
     * Keeps the caller's arrays as given and computes the hash once, so later changes to those
     * arrays are not reflected in hashCode.
     */
    public static class PointLookup {

        private double[] xpoints;
        private double[] ypoints;
        int hashcode = -1;

        public PointLookup(double[] xpoints, double[] ypoints) {
            this.xpoints = xpoints;
            this.ypoints = ypoints;

            hashcode = Arrays.hashCode(xpoints);
            // Combines both array hashes as 31 * hash(x) + hash(y), so swapping the x and y arrays
            // normally gives a different hash.
            hashcode = 31 * hashcode + Arrays.hashCode(ypoints);
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PointLookup that = (PointLookup) o;

            return Arrays.equals(xpoints, that.xpoints) && Arrays.equals(ypoints, that.ypoints);
        }

        @Override
        public int hashCode() {
            return hashcode;
        }
    }
}
