/*
 * Reads agResults.shp from an output directory and returns one AgricultureOutputRecord per
 * shapefile feature. getIterator opens a GeoTools data store on the file and wraps it in
 * IteratorImpl. IteratorImpl streams the store's first feature type and copies the crop name,
 * arrival, duration, damage, acreage and point location into a new record on each next call. If
 * the file is absent, the returned iterator has no elements. The store and its feature iterator
 * are released only once hasNext returns false, so callers should drive hasNext to the end.
 */
package hec2.fia.simulation.computation.output;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Point;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.util.RMAIO;

public class AgricultureOutputReader {

    private final RmaFile mOutputDirectory;

    public AgricultureOutputReader(RmaFile outputDirectory) {
        mOutputDirectory = outputDirectory;
    }
    
    public Iterator<AgricultureComputeOutputRecord> getIterator() throws IOException {
        
        Map map = new HashMap();
        File f = new java.io.File(mOutputDirectory.getAbsolutePath() + "/agResults.shp");
        
        // A missing shapefile is not an error: the caller simply sees no records, and no data
        // store is opened.
        if (!f.exists()) return new EmptyIterator();
        
        // The "url" connection parameter lets DataStoreFinder pick a store that can read the
        // shapefile at that location.
        map.put("url", f.toURI().toURL());
        
        DataStore newDataStore = DataStoreFinder.getDataStore(map);
        return new IteratorImpl(newDataStore);
        
    }
    
    private class EmptyIterator implements java.util.Iterator<AgricultureComputeOutputRecord> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public AgricultureComputeOutputRecord next() {
            // Returns null instead of throwing, because hasNext never reports an element.
            return null;
        }

        @Override
        public void remove() {
        
        }
        
    }
    
    private class IteratorImpl implements java.util.Iterator<AgricultureComputeOutputRecord> {

        SimpleFeatureIterator featureIterator;
        DataStore ds = null;

        public IteratorImpl(DataStore ds) throws IOException {
            this.ds = ds;

            // Only the first type name the store reports is read.
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);

            SimpleFeatureCollection features = featureSource.getFeatures();
            
            featureIterator = features.features();
        }

        @Override
        public boolean hasNext() {
            
            boolean b = featureIterator.hasNext();

            // Reaching the end is the only point where the feature iterator is closed and the
            // store disposed.
            if (!b) {
                featureIterator.close();
                ds.dispose();
            }

            return b;
        }
        
        @Override
        public AgricultureComputeOutputRecord next() {

            AgricultureComputeOutputRecord record = new AgricultureComputeOutputRecord();

            SimpleFeature next = featureIterator.next();
            String cropName = (String) next.getAttribute("CROPTYPE");
            record.setCropName(cropName);

            Object obj = next.getAttribute("ARRIVAL");
            // Arrival is kept as text, and a missing attribute becomes the empty string.
            record.setCropArrival((obj != null) ? obj.toString() : "");

            obj = next.getAttribute("DURATION");
            // Numeric attributes go through RMAIO.parseDouble, with 0.0 passed as the fallback
            // value.
            record.setDuration(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("DAMAGE");
            record.setDamage(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("ACREAGE");
            record.setAcreage(RMAIO.parseDouble(obj, 0.0));

            // The default geometry must be a JTS Point, or the cast throws ClassCastException;
            // only its X and Y are kept.
            Point point = (Point) next.getDefaultGeometry();
            record.setLocation(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));

            return record;

        }
        
        @Override
        public void remove() {
        
        }    
        
    }
}
