/*
 * Resolves a point to a FIPS code by finding the shapefile polygon that contains it, and looks up
 * county names and economic totals for a code in a map the caller supplies. The constructor only
 * reads the shapefile's coordinate reference system. The polygons are read into a spatial index on
 * the first getFips call and reused after that. Each query converts the point into the shapefile's
 * system, narrows the candidates by bounding box, then tests exact containment.
 */
package hec2.ecam;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

/**
 * An implementation of a PointToFipsEntryMap that uses any shapefile as a index
 * of polygons to FIP codes, and a map to determine the county name and economic
 * totals.
 *
 */
public class ShapefilePointToFips implements PointToFipsEntryMap {

    private static final Logger logger = Logger.getLogger(ShapefilePointToFips.class.getName());
    /**
     * Spatial index of ShapefileEntry objects keyed by polygon envelopes; it stays null until the
     * first getFips call builds it.
     */
    STRtree mFipsIndex = null;
    private final Map<String,FipsData> mFipsDataMap;
    private final String mFipsId;
    private final File mShapefile;
    /**
     * Stays null when the shapefile declares no coordinate system or reading it failed; it is
     * passed as the target system of every point conversion.
     */
    private CoordinateReferenceSystem mShapefileCrs = null;

    public ShapefilePointToFips(File shapeFile, String fipsId, Map<String,FipsData> fipsDataMap) {
        mShapefile=shapeFile;
        mFipsId=fipsId;
        mFipsDataMap = fipsDataMap;
        DataStore ds;
        try {
            ds = new ShapefileDataStore(mShapefile.toURI().toURL());
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem = featureSource.getSchema().getCoordinateReferenceSystem();
            if(coordinateReferenceSystem!=null)
                 mShapefileCrs = CRS.getDefault().parseWkt(coordinateReferenceSystem.toWKT());
             else
                 mShapefileCrs=null;
        } catch (IOException | CRSException ex) {
             logger.log(Level.SEVERE,ex.getMessage(),ex);
        }
    }

    /**
     * Reused by every getFips call rather than allocated per query, so all calls share this state.
     */
    Envelope queryEnvelope = new Envelope();
    GeometryFactory factory = new GeometryFactory();

    @Override
    public String getFips(double northing, double easting,CoordinateReferenceSystem crs) {
        // The tree is created before loading starts, so if the shapefile is missing or unreadable
        // it stays empty, every later lookup returns null, and loading is not retried.
        if (mFipsIndex == null) {
            mFipsIndex = new STRtree();
            if (mShapefile != null) {
                try {
                    DataStore ds = new ShapefileDataStore(mShapefile.toURI().toURL());
                    SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
                    AttributeDescriptor descriptor = featureSource.getSchema().getDescriptor(mFipsId);
                    // A missing FIPS column only logs a warning and loading continues.
                    if(descriptor==null)
                        logger.log(Level.WARNING,"Undefined FIPS column in shapefile : {0}",mShapefile);
                    SimpleFeatureIterator features = featureSource.getFeatures().features();
                    PreparedGeometryFactory pgf = new PreparedGeometryFactory();
                    while (features.hasNext()) {
                        SimpleFeature next = features.next();
                        Geometry defaultGeometry = (Geometry) next.getDefaultGeometry();
                        Object fips = next.getAttribute(mFipsId);
                        ShapefileEntry se = new ShapefileEntry();
                        se.shape = pgf.create(defaultGeometry);
                        // A feature without a FIPS value is still indexed with an empty string, so
                        // a point inside it yields "" rather than null.
                        se.fips = fips != null ? fips.toString() : "";
                        // Every insert happens here, before the first query, because a JTS STRtree
                        // builds itself on its first query and accepts no inserts after that.
                        mFipsIndex.insert(defaultGeometry.getEnvelopeInternal(), se);
                    }
                    features.close();
                    ds.dispose();

                } catch (IOException ex) {
                    String msg = MessageFormat.format("{0} \n Unable to compute FIPS for point locations.",ex.getMessage());
                    logger.log(Level.SEVERE, msg, ex);
                }
            } else {
                logger.log(Level.WARNING,"Undefined Shapefile in ShapefilePointToFips. Unable to compute FIPS for point locations");
            }
        }
        // convert the point into the shapefile's coordinate system
        double[] results = EcamCoordinateTransform.convertToGeographic(northing, easting,crs,mShapefileCrs);
        easting=results[0];
        northing=results[1];
        // Zero-size envelope at the point; the tree returns each entry whose bounding box covers
        // it, which may include polygons that do not contain the point.
        queryEnvelope.init(easting, easting, northing, northing);
        List query = mFipsIndex.query(queryEnvelope);
        for (Object object : query) {
            ShapefileEntry se = (ShapefileEntry) object;
            // The first candidate containing the point wins. Under JTS contains semantics a point
            // lying exactly on a polygon boundary is not contained, so a point on a county line
            // may match neither neighbour and fall through to null.
            if (se.shape.contains(factory.createPoint(new Coordinate(easting, northing)))) {
                return se.fips;
            }
        }
        return null;
    }

    @Override
    public String getCountyName(String fips) {
        FipsData fd = mFipsDataMap.get(fips);
        // Unknown codes give an empty name instead of null.
        return fd!=null?fd.getCountyName():"";
    }

    @Override
    public Map<EconomicTotal, Future<Double>> computeEconomicTotal(String fips) {
        Map<EconomicTotal,Future<Double>> map = new HashMap<>();
        // One thread per total; shutdown in the finally refuses new tasks but lets the two
        // submitted ones finish, so the returned futures still complete.
        ExecutorService es =Executors.newFixedThreadPool(2);
        try {
            Future<Double> workforceFuture = es.submit(new Callable<Double>() {
                @Override
                public Double call() throws Exception {
                    FipsData fd = mFipsDataMap.get(fips);
                    // A code missing from the map yields 0.0 when the future is read.
                    return fd!=null?fd.getTotalLabor():0;
                }
            });
            map.put(EconomicTotal.LABOR_TOAL,workforceFuture);
            Future<Double> totalCapital = es.submit(new Callable<Double>() {
                @Override
                public Double call() throws Exception {
                    FipsData fd = mFipsDataMap.get(fips);
                    return fd!=null?fd.getTotalCapital():0;
                }
            });
            map.put(EconomicTotal.CAPTIAL_TOAL,totalCapital);
        } finally {
            // clean up MT
            es.shutdown();
        }
        return map;
    }

    /**
     * Pairs a prepared polygon, which speeds repeated containment tests, with the FIPS text read
     * from its feature.
     */
    private class ShapefileEntry {

        PreparedGeometry shape;
        String fips;
    }

    /**
     * Lookups use the FIPS string as the map key, so the keys must match the text getFips returns.
     */
    public interface FipsData {
        public String getFips();
        public String getCountyName();
        public double getTotalCapital();
        public double getTotalLabor();
    }
}
