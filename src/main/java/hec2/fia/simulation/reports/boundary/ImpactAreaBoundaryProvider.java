/*
 * Groups simulation structure records and agriculture records by the impact area polygon that
 * contains each record's location. Each area name gets one accumulator holding summed damages, a
 * structure count, and per-time-of-day population and life-loss figures. aggregateRecords first
 * loads every impact area from the set manager into an STRtree keyed by envelope. It then runs the
 * simulation iterator, and afterwards the agriculture iterator, through that index into the same
 * result map. Each bucket pairs a fresh simulation record with a fresh agriculture record, so one
 * area can collect both kinds of totals, and locations outside every area fall into an
 * "Unassigned" bucket.
 */
package hec2.fia.simulation.reports.boundary;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.CriticalInfrastructureOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

/**
 * Assigns provided records into impact areas
 * @see ImpactArea2
 */
public class ImpactAreaBoundaryProvider implements BoundaryProvider
{

    /**
     * Source of the impact area polygons. aggregateRecords calls getImpactAreas on it without a
     * null check, so it must be set before aggregation.
     */
    ImpactAreaSetManager iasm = null;

    public ImpactAreaBoundaryProvider(ImpactAreaSetManager iasm)
    {
        this.iasm = iasm;
    }

    @Override
    public String getName()
    {
        // Fixed display name for this provider, the same whatever impact area set it holds;
        // toString reuses it.
        return "Emergency Planning Zones";
    }

    @Override
    public String toString()
    {
        return this.getName();
    }

    @Override
    public Map<String, OutputRecord> aggregateRecords(
            Iterator<SimulationOutputRecord> records,
            Iterator<AgricultureComputeOutputRecord> agRecords)
    {

        // Keyed by impact area name, so areas that share a name merge into one entry. An area gets
        // an entry only once at least one record lands in it.
        Map<String, OutputRecord> map = new HashMap<String, OutputRecord>();
        List<ImpactArea2> impactAreas = iasm.getImpactAreas();
        // Every impact area is inserted before the first query below, because a JTS STRtree builds
        // itself on the first query and accepts no inserts afterwards.
        final STRtree index = new STRtree();

        for (ImpactArea2 ia : impactAreas)
        {
            Geometry geometry = ia.getGeometry();
            final Envelope env = geometry.getEnvelopeInternal();
            // The index stores the area's name with a prepared form of its geometry, so the
            // repeated contains tests for each point run against cached structure.
            final TestGeometry testGeomtry = new TestGeometry(ia.getName(), geometry);
            index.insert(env, testGeomtry);
        }

        // env and coordinate are reused for every record in both loops; each iteration overwrites
        // them before use.
        Envelope env = new Envelope();
        GeometryFactory gf = new GeometryFactory();
        Coordinate coordinate = new Coordinate();
        while (records != null && records.hasNext())
        {
            SimulationOutputRecord record = records.next();
                coordinate.x = record.getEasting();
                coordinate.y = record.getNorthing();

                // A zero-size envelope at the record's point makes the tree return only areas
                // whose bounding boxes cover that point. Those candidates may still lie outside
                // the polygon itself.
                env.init(record.getEasting(), record.getEasting(), record.getNorthing(), record.getNorthing());
                List<TestGeometry> query = index.query(env);

                String bname = null;
                // Exact containment filters the bounding-box candidates, and the first containing
                // area in query order wins. A point inside two overlapping areas is therefore
                // credited to one of them only, and a point lying on a polygon's boundary is not
                // contained.
                for (TestGeometry testGeometry : query)
                {
                    if (testGeometry.pg.contains(gf.createPoint(coordinate)))
                    {
                        bname = testGeometry.name;
                        break;
                    }
                }
                // When no area contains the point, including when the impact area list is empty,
                // the record goes to the shared "Unassigned" bucket.
                bname = (bname != null) ? bname : "Unassigned";
                // Buckets are created lazily, with empty simulation and agriculture records that
                // serve as running totals.
                OutputRecord outRec = map.get(bname);
                if (outRec == null)
                {
                    //no record found
                    outRec = new OutputRecordImpl(bname, new SimulationOutputRecord(),
                                                  new AgricultureComputeOutputRecord());
                    map.put(bname, outRec);
                }
                SimulationOutputRecord simOutRec = outRec.getSimulationOutputRecord();

                // The accumulated simulation record carries the bucket name as its structure name.
                simOutRec.setStructureName(bname);

                //just add the structure count by 1
                simOutRec.setStructureCount((int) sumValues(simOutRec.getStructureCount(), 1d));

                // Each damage total merges through sumValues, so an invalid value on one side does
                // not wipe out the other. For example, a running total of 1200 plus an invalid
                // record value stays 1200.
                simOutRec.setCarDamage(sumValues(simOutRec.getCarDamage(), record.getCarDamage()));
                simOutRec.setContentDamage(sumValues(simOutRec.getContentDamage(), record.getContentDamage()));
                simOutRec.setOtherDamage(sumValues(simOutRec.getOtherDamage(), record.getOtherDamage()));
                simOutRec.setStructureDamage(sumValues(simOutRec.getStructureDamage(), record.getStructureDamage()));

                // Population and life-loss figures are kept per time of day, so each TimeOfDay
                // value is summed separately.
                TimeOfDay[] tod = TimeOfDay.values();
                for (TimeOfDay timeOfDay : tod)
                {
                    simOutRec.setPopulationOver65(timeOfDay, sumValues(simOutRec.getPopulationOver65(timeOfDay),
                                                                       record.getPopulationOver65(timeOfDay)));
                    simOutRec.setPopulationUnder65(timeOfDay, sumValues(simOutRec.getPopulationUnder65(timeOfDay),
                                                                        record.getPopulationUnder65(timeOfDay)));
                    simOutRec.setLifeLossEvacuatingOver65(timeOfDay, sumValues(simOutRec.getLifeLossEvacuatingOver65(
                            timeOfDay), record.getLifeLossEvacuatingOver65(timeOfDay)));
                    simOutRec.setLifeLossEvacuatingUnder65(timeOfDay, sumValues(simOutRec.getLifeLossEvacuatingUnder65(
                            timeOfDay), record.getLifeLossEvacuatingUnder65(timeOfDay)));
                    simOutRec.setLifeLossNotMobilizedOver65(timeOfDay, sumValues(simOutRec.getLifeLossNotMobilizedOver65(
                            timeOfDay), record.getLifeLossNotMobilizedOver65(timeOfDay)));
                    simOutRec.setLifeLossNotMobilizedUnder65(timeOfDay, sumValues(simOutRec.getLifeLossNotMobilizedUnder65(
                            timeOfDay), record.getLifeLossNotMobilizedUnder65(timeOfDay)));
                }

            }//end for each simulation record

            // Reusable holder that each agriculture record fills with its own location.
            Point2D pt = new Point2D.Double();

        while (agRecords != null && agRecords.hasNext())
        {
            AgricultureComputeOutputRecord record = agRecords.next();
            record.getLocation(pt);
            coordinate.x = pt.getX();
            coordinate.y = pt.getY();

            // Agriculture locations go through the same point query and containment test as
            // structures, so both kinds of record share one set of area buckets.
            env.init(pt.getX(), pt.getX(), pt.getY(), pt.getY());
            List<TestGeometry> query = index.query(env);

            String bname = null;
            for (TestGeometry testGeometry : query)
            {
                if (testGeometry.pg.contains(gf.createPoint(coordinate)))
                {
                    bname = testGeometry.name;
                    break;
                }
            }//end for

            bname = (bname != null) ? bname : "Unassigned";
            OutputRecord outRec = map.get(bname);
            if (outRec == null)
            {
                //no record found
                outRec = new OutputRecordImpl(bname, new SimulationOutputRecord(),
                                              new AgricultureComputeOutputRecord());
                map.put(bname, outRec);
            }
            // Only acreage and damage are totalled for agriculture. If no structure fell in the
            // same area, the bucket's simulation record stays as it was created.
            AgricultureComputeOutputRecord agricultureOutputRecord = outRec.getAgricultureOutputRecord();
            agricultureOutputRecord.setAcreage(sumValues(agricultureOutputRecord.getAcreage(), record.getAcreage()));
            agricultureOutputRecord.setDamage(sumValues(agricultureOutputRecord.getDamage(), record.getDamage()));
        }

        return map;
    }

    /**
     * Holder returned to callers. Its getters hand out the same record objects that were used as
     * running totals during aggregation.
     */
    private class OutputRecordImpl implements OutputRecord
    {

        private String name;
        private SimulationOutputRecord simRecord;
        private AgricultureComputeOutputRecord agRecord;

        public OutputRecordImpl(String name, SimulationOutputRecord simRecord,
                                AgricultureComputeOutputRecord agRecord)
        {
            this.name = name;
            this.simRecord = simRecord;
            this.agRecord = agRecord;
        }

        @Override
        public SimulationOutputRecord getSimulationOutputRecord()
        {
            return this.simRecord;
        }

        @Override
        public AgricultureComputeOutputRecord getAgricultureOutputRecord()
        {
            return this.agRecord;
        }

        @Override
        public String getName()
        {
            return this.name;
        }

        @Override
        public CriticalInfrastructureOutputRecord getCriticalInfrastructureOutputRecord()
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
    /**
     * Shared by every TestGeometry this provider builds. As an instance field, it is already set
     * before aggregateRecords can run.
     */
    PreparedGeometryFactory PGF = new PreparedGeometryFactory();

    private class TestGeometry
    {

        PreparedGeometry pg;
        String name;

        public TestGeometry(String name, Geometry geometry)
        {
            pg = PGF.create(geometry);
            this.name = name;
        }
    }

    /**
     * Adds two values, treating a value rejected by RMAConst.isValidValue as absent. For example,
     * 5 and 3 give 8, invalid and 3 give 3, and 5 and invalid give 5. When both are invalid, the
     * second value is returned, so the total stays invalid.
     */
    private double sumValues(double value1, double value2)
    {
        //return same value if the other values are NaN

        if ((RMAConst.isValidValue(value1)) && (RMAConst.isValidValue(value2)))
        {
            return value1 + value2;
        }
        else if( !RMAConst.isValidValue(value1))
        {
            return value2;
        }
        else if( !RMAConst.isValidValue(value2))
        {
            return value1;
        }

        return 0;
    }
}
