/*
 * Holds a feature's values in a hash map keyed by Id; the constants name the inputs
 * CropDamageWorker reads and the damage, duration and arrival outputs it writes.
 */
package hec2.fia.simulation.computation.agriculture;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Id;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.computations.Event;

import java.util.HashMap;
import java.util.Map;

public class CropFeature implements Feature {

    public static final Id<Crop> CROP_ID = new Id<>("Crop");
    public static final Id<Geometry> GEOMETRY_ID = new Id<>("Geometry");
    public static final Id<CoordinateReferenceSystem> CRS_ID = new Id<>("CRS");
    public static final Id<Event> EVENT_ID = new Id<>("Event");
    public static final Id<Double> DAMAGE_ID = new Id<>("Damage");
    public static final Id<Double> DURATION_ID = new Id<>("Duration");
    public static final Id<String> ARRIVAL_ID = new Id<>("Arrival");
    public static final Id<Double> AREA_ID = new Id<>("Area");
    
    /**
     * Raw Id keys let any type be stored, and putValue replaces any earlier value for the same id.
     */
    Map<Id, Object> mValues = new HashMap<>();
    
    @Override
    public <T> T getValue(Id<T> idType) {
        // The cast is unchecked, so a wrong type only fails where the caller uses it, and an id
        // never stored returns null.
        @SuppressWarnings("unchecked")
        T t =  (T) mValues.get(idType);
        return t;
    }

    @Override
    public <T> void putValue(Id<T> idType, T value) {
        mValues.put(idType, value);
    }
    
}
