/*
 * Map-backed pipeline feature carrying one structure through the compute stages. The Id constants
 * are the shared keys between stages. StructureFeatureGenerator fills in the id, name, structure
 * object, northing, easting and a point geometry. EventBatchWorker reads the geometry and writes
 * EVENT_ID, and ReadingWorker reads EVENT_ID back. Values live in a single HashMap, and the getter
 * casts to the Id's type parameter.
 */
package hec2.fia.simulation.computation.structure;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Id;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.model.Structure;

import java.util.HashMap;
import java.util.Map;

public class StructureFeature implements Feature
{

    /**
     * The generator stores the Structure object here and also copies its name, northing and
     * easting under their own keys, so changing one of them does not change the others.
     */
    public static final Id<Structure> STRUCTURE_OBJECT_ID = new Id<Structure>("Structure");
    public static final Id<Long> STRUCTURE_ID = new Id<Long>("StructureId");
    public static final Id<String> NAME_ID = new Id<String>("StructureName");
    public static final Id<String> DAMAGECATEGORYNAME_ID = new Id<String>("DamageCategoryName");
    public static final Id<String> OCCUPANCYTYPENAME_ID = new Id<String>("OccupancyTypeName");
    public static final Id<String> IMPACTAREANAME_ID = new Id<String>("ImpactAreaName");
    public static final Id<Double> WATER_SURFACE_ELEVATION_ID = new Id<Double>("WaterSurfaceElevation");
    public static final Id<Double> DEPTH_VELOCITY_ID = new Id<Double>("DepthVelocity");
    /**
     * Shares the label "Duration" with ReconstructionFeature.DURATION_ID but is typed Double; each
     * feature class keeps its own map.
     */
    public static final Id<Double> DURATION_ID = new Id<Double>("Duration");
    public static final Id<Double> GROUND_ELEVATION_ID = new Id<Double>("GroundElevation");
    public static final Id<Double> STRUCTURE_DAMAGE_ID = new Id<Double>("StructureDamage");
    public static final Id<Double> CONTENT_DAMAGE_ID = new Id<Double>("ContentDamage");
    public static final Id<Double> CAR_DAMAGE_ID = new Id<Double>("CarDamage");
    public static final Id<Double> OTHER_DAMAGE_ID = new Id<Double>("OtherDamage");
    public static final Id<Double> DEPTH_ID = new Id<Double>("Depth");
    public static final Id<Double> ARRIVAL_TIME_NON_EVACUATION_HEIGHT_ID = new Id<Double>("ArrivalTimeNonEvacuationHeight");
    public static final Id<Double> ARRIVAL_TIME_AT_GROUND_ELEVATION_ID = new Id<Double>("ArrivalTimeAtGroundElevation");
    public static final Id<Integer> NUMBER_OF_FLOORS_ID = new Id<Integer>("NumberOfFloors");
    public static final Id<Integer> NUMBER_OF_TIMES_WET_ID = new Id<Integer>("NumberOfTimesWet");
    public static final Id<String> RECESSION_TIME_ID = new Id<String>("RecessionTime");
    public static final Id<Double> REMAINING_STRUCUTRE_VALUE_ID = new Id<Double>("RemainingStructureValue");
    public static final Id<Double> STRUCTURE_VALUE_ID = new Id<Double>("StructureValue");
    public static final Id<Boolean> EVENT_RECEEDED_ID = new Id<Boolean>("EventReceeded");
    public static final Id<Boolean> CAN_REBUILD_ID = new Id<Boolean>("CanRebuild");
    public static final Id<Double> POPULATION_OVER_65_DAY_ID = new Id<Double>("PopulationOver65Day");
    public static final Id<Double> POPULATION_OVER_65_NIGHT_ID = new Id<Double>("PopulationOver65NIGHT");
    public static final Id<Double> POPULATION_UNDER_65_DAY_ID = new Id<Double>("PopulationUnder65Day");
    public static final Id<Double> POPULATION_UNDER_65_NIGHT_ID = new Id<Double>("PopulationUnder65NIGHT");
    public static final Id<Double> TIME_REQUIRED_FOR_EVACUATION_ID = new Id<Double>("TimeRequiredForEvacuation");
    /**
     * The generator stores a point built from easting and northing here; EventBatchWorker takes
     * its centroid, which for a point is the point itself, as the lookup location.
     */
    public static final Id<Geometry> GEOMETRY_ID = new Id<Geometry>("Geometry");
    public static final Id<Double> NORTHING_ID = new Id<Double>("Northing");
    public static final Id<Double> EASTING_ID = new Id<Double>("Easting");
    public static final Id<CoordinateReferenceSystem> CRS_ID = new Id<CoordinateReferenceSystem>("CRS");
    /**
     * Built from a raw Id and assigned to Id<Event>, which compiles with an unchecked warning;
     * EventBatchWorker writes this key and ReadingWorker reads it.
     */
    public static final Id<Event> EVENT_ID = new Id("Event");

    /**
     * One entry per key: a later putValue under the same Id replaces the value, and getValue
     * returns null for a key never put.
     */
    Map<Id, Object> mValues = new HashMap<Id, Object>();

    @Override
    public <T> T getValue(Id<T> id)
    {
        // Unchecked cast: a stored value of another type surfaces as ClassCastException where the
        // caller uses the result.
        T t = (T) mValues.get(id);
        return t;
    }

    @Override
    public <T> void putValue(Id<T> id, T value)
    {
        mValues.put(id, value);
    }
}
