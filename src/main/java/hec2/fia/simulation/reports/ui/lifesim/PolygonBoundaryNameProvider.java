/*
 * Maps a simulation output record to the name of the shapefile polygon that contains its easting
 * and northing point. On the first lookup with an existing shapefile, getBoundaryName reads the
 * features through a GeoTools data store. Each polygon is prepared for fast predicates, paired
 * with its name attribute and inserted into an STR-tree keyed by bounding box. Every later lookup
 * queries that tree at the record's location and confirms candidates with an exact containment
 * test, sharing the index, envelope and geometry factory held in fields.
 */
package hec2.fia.simulation.reports.ui.lifesim;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.ShapefileBoundaryProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.openide.util.Utilities;

/**
 * BoundaryNameProvider implementation using a shapefile to get boundary polygons.
 * The path to the shapefile, and the name of the feature attribute that holds
 * the polygon name is needed for construction.
 *
 */
public class PolygonBoundaryNameProvider implements NamedBoundaryTableModel.BoundaryNameProvider {

    private final RmaFile mShapefile;
    /**
     * Spatial index of TestGeometry items; it stays null until the first lookup that finds the
     * shapefile, and is then built once and reused for the life of this object.
     */
    STRtree mPolygonIndex = null;
    private final String mNameAttribute;
    private final String mName;

    /**
     * Constructs new PolygonBoundaryNameProvider
     *
     * @param shapeRecordField - name of record field attribute in shapefile.
     * That attribute's value will be used as the polygon name.
     */
    public PolygonBoundaryNameProvider(String name, RmaFile shapefile, String shapeRecordField) {
        mShapefile = shapefile;
        mNameAttribute = shapeRecordField;
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Reused by every lookup to hold the query point and build the test point, instead of
     * allocating new ones per record.
     */
    Envelope testEnvelope = new Envelope();
    GeometryFactory testGf = new GeometryFactory();

    @Override
    public String getBoundaryName(SimulationOutputRecord record) {
        // A missing or null shapefile is logged here and no name is returned; the index is not
        // built, so a later call can still load it.
        if ((mShapefile == null) || (!mShapefile.exists())) {
            final String path;
            if (mShapefile != null) {
                path = mShapefile.getAbsolutePath();
            } else {
                path = "NULL";
            }
            Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, "Boundary Shapefile does not exist or is null: {0}", path);
            return null;
        }
        if (mPolygonIndex == null) {
            // The tree is assigned before loading, so if the URL or the read below fails, later
            // calls skip loading and query whatever items were inserted, possibly none.
            mPolygonIndex = new STRtree();
            Map params = new HashMap();
            DataStore ds = null;
            SimpleFeatureIterator features = null;
            try {
                params.put("url", Utilities.toURI(mShapefile).toURL());
            } catch (MalformedURLException ex) {
                Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return null;
            }
            try {
                PreparedGeometryFactory pgf = new PreparedGeometryFactory();
                ds = DataStoreFinder.getDataStore(params);
                // Only the first feature type in the data store is read.
                SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
                features = featureSource.getFeatures().features();
                while (features.hasNext()) {
                    SimpleFeature next = features.next();
                    // A feature with no value for the name attribute is indexed under an empty
                    // string, so a point inside it yields "" rather than null.
                    String name = next.getAttribute(mNameAttribute) != null ? next.getAttribute(mNameAttribute).toString() : "";
                    Geometry defaultGeometry = (Geometry) next.getDefaultGeometry();
                    PreparedGeometry pg = pgf.create(defaultGeometry);
                    // The index is keyed by bounding box alone, so a query can return polygons
                    // whose box holds the point while the polygon does not; the contains test
                    // below filters those out.
                    mPolygonIndex.insert(defaultGeometry.getEnvelopeInternal(), new TestGeometry(name, pg));
                }
            } catch (IOException | NoSuchElementException e) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            } finally {
                if (features != null) {
                    features.close();
                }
                if (ds != null) {
                    ds.dispose();
                }
            }
        }
        // A zero-size envelope at the point, e.g. min and max easting both 500.0 and min and max
        // northing both 200.0 for a record at (500, 200).
        testEnvelope.init(record.getEasting(), record.getEasting(), record.getNorthing(), record.getNorthing());
        List query = mPolygonIndex.query(testEnvelope);
        for (Object object : query) {
            TestGeometry tg = (TestGeometry) object;
            if (tg.pg.contains(testGf.createPoint(new Coordinate(record.getEasting(), record.getNorthing())))) {
                // Where polygons overlap, the first containing candidate in query order wins; null
                // below means no polygon contains the point.
                return tg.name;
            }
        }
        return null;
    }

    /**
     * Index item linking a polygon's prepared geometry to the name read from its attribute.
     */
    private class TestGeometry {

        PreparedGeometry pg;
        String name;

        public TestGeometry(String name, PreparedGeometry pg) {
            this.pg = pg;
            this.name = name;
        }
    }

}
