/*
 * Reads criticalInfrastructureResults.shp from an output directory and yields one
 * CriticalInfrastructureOutputRecord per feature. getIterator opens a GeoTools data store on the
 * file and hands it to IteratorImpl. IteratorImpl walks the store's first feature type and fills
 * each record from the CI_NAME, GND_ELEV, WSE, DEPTH, ARRIVAL, DV and DURATION attributes, plus
 * the point location. A missing file gives an iterator with no elements. The feature iterator and
 * store are released only when hasNext returns false.
 */
package hec2.fia.simulation.computation.output;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Point;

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

public class CriticalInfrastructureOutputReader {

    private final RmaFile mOutputDirectory;

    public CriticalInfrastructureOutputReader(RmaFile outputDirectory) {
        mOutputDirectory = outputDirectory;
    }
    
    public Iterator<CriticalInfrastructureOutputRecord> getIterator() throws IOException {
        
        Map map = new HashMap();
        File f = new java.io.File(mOutputDirectory.getAbsolutePath() + "/criticalInfrastructureResults.shp");
        
        // With no results file there is nothing to read, so an empty iterator is returned and no
        // store is opened.
        if (!f.exists()) return new EmptyIterator();
        
        // DataStoreFinder uses the "url" parameter to find a store able to open the shapefile.
        map.put("url", f.toURI().toURL());
        
        DataStore newDataStore = DataStoreFinder.getDataStore(map);
        return new IteratorImpl(newDataStore);
    }
    
    private class EmptyIterator implements java.util.Iterator<CriticalInfrastructureOutputRecord> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public CriticalInfrastructureOutputRecord next() {
            // Returns null rather than throwing, since hasNext is always false here.
            return null;
        }
        
        @Override
        public void remove() {
        }
        
    }
    
    private class IteratorImpl implements java.util.Iterator<CriticalInfrastructureOutputRecord> {

        SimpleFeatureIterator featureIterator;
        DataStore ds = null;

        public IteratorImpl(DataStore ds) throws IOException {
            this.ds = ds;

            // Features are read only from the first type name the store lists.
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);

            SimpleFeatureCollection features = featureSource.getFeatures();
            
            featureIterator = features.features();
        }

        @Override
        public boolean hasNext() {
            
            boolean b = featureIterator.hasNext();

            // Cleanup happens here, on exhaustion; an iteration abandoned early leaves the
            // iterator open and the store undisposed.
            if (!b) {
                featureIterator.close();
                ds.dispose();
            }

            return b;
        }
        
        @Override
        public CriticalInfrastructureOutputRecord next() {

            CriticalInfrastructureOutputRecord record = new CriticalInfrastructureOutputRecord();
            SimpleFeature next = featureIterator.next();
            // The cast accepts null, but a non-string CI_NAME attribute throws ClassCastException.
            String name = (String) next.getAttribute("CI_NAME");
            record.setName(name);

            Object obj = next.getAttribute("GND_ELEV");
            record.setGroundElevation(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("WSE");
            record.setWatersurfaceElevation(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("DEPTH");
            record.setDepth(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("ARRIVAL");
            // Unlike the agricultural reader, arrival is parsed as a number, with 0.0 passed as
            // the fallback.
            record.setArrival(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("DV");
            record.setDepthVelocity(RMAIO.parseDouble(obj, 0.0));

            obj = next.getAttribute("DURATION");
            record.setDuration(RMAIO.parseDouble(obj, 0.0));

            // The feature geometry must be a JTS Point; its X and Y become the record's location.
            Point point = (Point) next.getDefaultGeometry();
            record.setLocation(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));

            return record;

        }
        
        @Override
        public void remove() {
        
        }    
        
    }
}
