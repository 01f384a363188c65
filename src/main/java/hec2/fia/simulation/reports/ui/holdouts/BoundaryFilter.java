/*
 * Reads a geospatial data file off the event thread and hands the aggregated records back on it.
 * doInBackground builds a GeoTools data store from the file's URL, opens an iterator over the
 * first feature type and passes it to the provider, which does the aggregation. done then runs on
 * the event thread after the background step ends. Callbacks are kept in a list that the
 * constructor and addCallback fill while skipping null, so several listeners can share one read.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import com.rma.io.RmaFile;

import hec2.fia.simulation.computation.output.FloodDamageReducedBoundaryProvider;
import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.openide.util.Utilities;

import rma.util.RMAIO;

/**
 * Background task that reads the first feature type of a damage-reduced data file, aggregates its
 * records through the provider, then reports the result to every callback. A failure is shown and
 * the callbacks get null.
 */
public class BoundaryFilter extends SwingWorker<Boolean, Object> {

    private final FloodDamageReducedBoundaryProvider mProvider;
    /**
     * Called in insertion order; a callback added after done has run is not called by this class.
     */
    private final List<Callback> mCallBack;

    public interface Callback {

        void finished(Map<String, FloodDamageReducedOutputRecord> results);
    }
    /**
     * Written by doInBackground and read in done, which SwingWorker runs after the background step
     * finishes; stays null when doInBackground throws before the aggregation result is stored.
     */
    Map<String, FloodDamageReducedOutputRecord> mResults;
    private final RmaFile mDamageReducedFile;

    public BoundaryFilter(FloodDamageReducedBoundaryProvider provider, RmaFile file, Callback callback) {
        mProvider = provider;
        mCallBack = new ArrayList<>();
        // A null callback is dropped here, as in addCallback, so done never calls a null entry.
        if (callback != null) {
            mCallBack.add(callback);
        }
        mDamageReducedFile = file;
    }

    public void addCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        mCallBack.add(callback);
    }

    public void removeCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        // Removes the first entry equal to callback; nothing changes if it was never added.
        mCallBack.remove(callback);
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        Map params = new HashMap();
        try {
            params.put("url", Utilities.toURI(mDamageReducedFile).toURL());
        } catch (MalformedURLException ex) {
            Logger.getLogger(BoundaryFilter.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        DataStore ds = null;
        SimpleFeatureIterator features = null;
        ds = DataStoreFinder.getDataStore(params);

        // Only the first type name is read, so a store with several feature types contributes just
        // one of them.
        SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
        SimpleFeatureCollection featureCollections = featureSource.getFeatures();
        features = featureCollections.features();

        // aggregate records
        mResults = mProvider.aggregateRecords(features);

        features.close();
        ds.dispose();

        return true;
    }

    @Override
    protected void done() {
        // get rethrows any exception from doInBackground wrapped in an ExecutionException, so the
        // message shows that exception's cause when there is one.
        try {
            get();
        } catch (Exception ex) {
            RMAIO.postError(null, "Error reading the damage reduced output:\n" + (ex.getCause() != null ? ex.getCause() : ex));
        }
        for (Callback callback : mCallBack) {
            callback.finished(mResults);
        }
    }

    @Override
    public String toString() {
        // Delegates to the provider, so this task shows the provider's text wherever it is listed.
        return mProvider.toString();
    }
}
