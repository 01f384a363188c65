/*
 * Attaches flood events to crop features a batch at a time. processFeatures copies each feature's
 * centroid into the reusable xpoints and ypoints arrays and asks the EventGenerator for events at
 * those points in the features' coordinate reference system. It then walks the features again in
 * the same order, takes one event list per feature and stores its events under EVENT_ID.
 */
package hec2.fia.simulation.computation.agriculture;

import com.rma.pipeline.model.BatchWorker;
import com.rma.pipeline.model.Feature;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.events.EventGenerator;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EventBatchWorker implements BatchWorker {

    private final EventGenerator mEventGenerator;

    public EventBatchWorker( EventGenerator eventGenerator) {
        this.mEventGenerator = eventGenerator;
    }
    /**
     * Running total across all batches, used only in the progress message; after two batches of
     * 25000 it prints "processing 25000 of 50000".
     */
    int totalFeatures=0;

    double[] xpoints=null;
    double[] ypoints=null;
    
    @Override
    public void processFeatures(Collection<Feature> features) throws IOException {

        if (features.isEmpty()) {
            return;
        }
        
        // The arrays are reallocated only when the batch size changes, so full batches reuse them;
        // their length must equal the batch size because the whole arrays go to getEvents.
        if (xpoints==null || xpoints.length!=features.size()) {
            xpoints=new double[features.size()];
            ypoints=new double[features.size()];
        }
        
        Iterator<Feature> iterator = features.iterator();
        int ctr = 0;
        
        CoordinateReferenceSystem crs=null;
        while (iterator.hasNext()) {
            Feature next = iterator.next();
            Geometry value = (Geometry) next.getValue(CropFeature.GEOMETRY_ID);
            Point centroid = value.getCentroid();
            Coordinate coordinate = centroid.getCoordinate();
            xpoints[ctr] = coordinate.x;
            ypoints[ctr] = coordinate.y;
            // The reference system of the last feature is used for the whole batch; features from
            // CropFeatureGenerator all carry the same one.
            crs=(CoordinateReferenceSystem)next.getValue(CropFeature.CRS_ID);
            ctr++;
        }
        
        totalFeatures+=features.size();
        
        System.out.println("processing "+features.size()+" of "+totalFeatures);
        
        EventProvider.EventIterator<List<Event>> events
                = mEventGenerator.getEvents(xpoints, ypoints, /*elevation*/null, crs);

        //assumes 1 to 1
        iterator = features.iterator();
        while (iterator.hasNext()) {
            Feature feature = iterator.next();
            List<Event> next = events.next();
            
            // Each event in the list is stored under the same key, EVENT_ID.
            for (Event event : next) {  
                feature.putValue(CropFeature.EVENT_ID, event);
            }
        }
    }
}
