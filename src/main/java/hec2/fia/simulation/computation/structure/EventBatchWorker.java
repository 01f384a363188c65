/*
 * Batch pipeline stage that attaches events to structure features. For each collection it gathers
 * the centroid x and y of every feature's geometry into two parallel arrays. It asks the injected
 * EventGenerator for events at all of those points in one call. It then walks the features again
 * in the same order, pairing each with the next list from the returned iterator. The coordinate
 * arrays and a running feature total persist across calls on the same instance.
 */
package hec2.fia.simulation.computation.structure;

import com.rma.pipeline.model.BatchWorker;
import com.rma.pipeline.model.Feature;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.simulation.computation.agriculture.CropFeature;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EventBatchWorker implements BatchWorker
{

    private final EventGenerator mEventGenerator;

    public EventBatchWorker(EventGenerator eventGenerator)
    {
        mEventGenerator = eventGenerator;
    }
    int totalFeatures = 0;
    double[] xpoints = null;
    double[] ypoints = null;

    @Override
    public void processFeatures(Collection<Feature> features) throws IOException
    {
        if (features.isEmpty())
        {
            return;
        }
        // The arrays are reused when the next collection has the same size and reallocated
        // otherwise, so their length always equals the number of points handed to the generator;
        // batches of 25000, 25000 and 1200 allocate twice.
        if (xpoints == null || xpoints.length != features.size())
        {
            xpoints = new double[features.size()];
            ypoints = new double[features.size()];
        }
        Iterator<Feature> iterator = features.iterator();
        int ctr = 0;
        CoordinateReferenceSystem crs = null;
        while (iterator.hasNext())
        {
            Feature next = iterator.next();
            Geometry value = (Geometry) next.getValue(StructureFeature.GEOMETRY_ID);
            Point centroid = value.getCentroid();
            Coordinate coordinate = centroid.getCoordinate();
            xpoints[ctr] = coordinate.x;
            ypoints[ctr] = coordinate.y;
            // The CRS passed on is the one read from the last feature in the collection.
            crs = (CoordinateReferenceSystem) next.getValue(CropFeature.CRS_ID);
            ctr++;
        }
            totalFeatures = totalFeatures + features.size();
            System.out.println("processing "+features.size()+" of " +totalFeatures);
        // Point i of the arrays belongs to the i-th feature in the collection's iteration order,
        // and the second pass relies on that same order to match each feature with its event list.
        EventProvider.EventIterator<List<Event>> events = mEventGenerator.getEvents(xpoints, ypoints, null, crs);
        iterator = features.iterator();
        while (iterator.hasNext())
        {
            Feature feature = iterator.next();
            List<Event> next = events.next();
            // putValue on one key replaces the earlier value, so after this loop the feature holds
            // the last event of its list.
            for(Event event:next)
            {
                feature.putValue(StructureFeature.EVENT_ID, event);
            }
            
        }
        
        
    }
}
