/*
 * Groups simulation structure records and agriculture records by the shapefile polygon that
 * contains each record's location. For each polygon name it sums damages, structure counts,
 * per-time-of-day population and life-loss figures, acreage and agricultural damage.
 * aggregateRecords opens the file through a GeoTools data store and reads every feature of the
 * first feature type into an STRtree of named prepared geometries. It then runs the simulation
 * iterator, and after it the agriculture iterator, through that index into one map. Polygon names
 * come from the attribute given to the constructor, records outside every polygon are totalled
 * under "Unassigned", and the store and feature iterator are released in a finally block.
 */
package hec2.fia.simulation.reports.boundary;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.CriticalInfrastructureOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.openide.util.Utilities;

import rma.util.RMAConst;

/**
 * Configured once with a display name, a file and the attribute that holds polygon names. Every
 * aggregateRecords call opens and reads the shapefile again.
 */
public class ShapefileBoundaryProvider implements BoundaryProvider
{

    private final RmaFile mShapefile;
    private final String mName;
    /**
     * Feature attribute whose value, converted through toString, names each polygon and therefore
     * each result bucket.
     */
    private final String mNameAttribute;

    /**
     * @param name               the provider name
     * @param shapefile          the polygons used when aggregating records.
     * @param nameAttribute      The attribute name in the shapefile
     */
    public ShapefileBoundaryProvider(String name, RmaFile shapefile, String nameAttribute)
    {
        mName = name;
        mShapefile = shapefile;
        mNameAttribute = nameAttribute;
    }
    
    @Override
    public String toString()
    { return getName(); }

    @Override
    public String getName()
    { return mName; }

    @Override
    public Map<String, OutputRecord> aggregateRecords(Iterator<SimulationOutputRecord> recordsIterator, Iterator<AgricultureComputeOutputRecord> agRecords)
    {
        //the key is the polygon name specified by the nameAttribute param and the
        //value is the output record for the geometry

        if(mShapefile == null || !mShapefile.exists())
        { 
            // A null or missing file is logged and yields Collections.EMPTY_MAP instead of an
            // exception. That map is unmodifiable, so callers must not add to the result in this
            // case.
            final String path = mShapefile != null ? mShapefile.getAbsolutePath() : "NULL";
            Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, "Boundary Shapefile does not exist or is null: {0}", path);
            return Collections.EMPTY_MAP;
        }


        Map params = new HashMap();
        try
        {
            // GeoTools picks a data store from this parameter map; the file is passed as a URL
            // under the "url" key.
            params.put("url", Utilities.toURI(mShapefile).toURL());
        }
        catch(MalformedURLException ex)
        {
            Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return Collections.EMPTY_MAP;
        }

        DataStore ds = null;
        SimpleFeatureIterator features = null;
        // Filled as records are processed. If an IOException interrupts reading, whatever has been
        // accumulated so far is still returned.
        Map<String, OutputRecord> dataOutput = new HashMap<String, OutputRecord>();
        try
        {
            Envelope env = new Envelope();
            GeometryFactory gf = new GeometryFactory();
            PreparedGeometryFactory pgf = new PreparedGeometryFactory();

            final STRtree index = new STRtree();

            ds = DataStoreFinder.getDataStore(params);
            // Only the first feature type name the store reports is read.
            SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);

            features = featureSource.getFeatures().features();
            while(features.hasNext())
            {
                SimpleFeature next = features.next();
                // A feature whose name attribute is null gets an empty-string name. That name
                // forms a bucket of its own, separate from "Unassigned", and features sharing any
                // name merge into one bucket.
                String name = next.getAttribute(mNameAttribute) != null ? next.getAttribute(mNameAttribute).toString() : "";
                Geometry defaultGeometry = (Geometry) next.getDefaultGeometry();
                PreparedGeometry pg = pgf.create(defaultGeometry);
                // Every feature is inserted before any query, because a JTS STRtree accepts no
                // inserts once it has been queried. Preparing each polygon once speeds up the many
                // contains tests made per record.
                index.insert(defaultGeometry.getEnvelopeInternal(), new TestGeometry(name, pg));
            }
            
            //iterate through the sim output records
            while(recordsIterator != null && recordsIterator.hasNext())
            {
                //get the next record
                SimulationOutputRecord record = recordsIterator.next();

                //find candidate polygons in the STRtree
                Point createPoint = gf.createPoint(new Coordinate(record.getEasting(), record.getNorthing()));
                // A zero-size envelope at the point returns the polygons whose bounding boxes
                // cover it. The loop below then checks true containment.
                env.init(record.getEasting(), record.getEasting(), record.getNorthing(), record.getNorthing());
                List<TestGeometry> query = index.query(env);
 
                String bname = null;
                // The first candidate polygon that contains the point names the bucket, and
                // boundary points do not count as contained. With overlapping polygons, the record
                // is counted once only, in whichever polygon the query lists first.
                for(TestGeometry testGeometry : query)
                {
                    if(testGeometry.pg.contains(createPoint))
                    {
                        bname = testGeometry.name;
                        break;
                    }
                }
                // Points outside every polygon go to "Unassigned", and so does every point when
                // the shapefile has no features.
                bname = (bname != null) ? bname : "Unassigned";
                OutputRecord outputRec = dataOutput.get(bname);
                // Buckets start as empty simulation and agriculture records that serve as running
                // totals.
                if(outputRec == null)
                {
                    outputRec = new OutputRecordImpl(bname, new SimulationOutputRecord(),
                                                     new AgricultureComputeOutputRecord());
                    dataOutput.put(bname, outputRec);
                }
                SimulationOutputRecord simoutputRec = outputRec.getSimulationOutputRecord();

                //just add the structure count by 1
                simoutputRec.setStructureCount((int) sumValues(simoutputRec.getStructureCount(), 1d));

                // Damage totals merge through sumValues, so an invalid value on one side keeps the
                // other. For example, 1200 plus an invalid record value stays 1200.
                simoutputRec.setCarDamage(sumValues(simoutputRec.getCarDamage(), record.getCarDamage()));
                simoutputRec.setContentDamage(sumValues(simoutputRec.getContentDamage(), record.getContentDamage()));
                simoutputRec.setOtherDamage(sumValues(simoutputRec.getOtherDamage(), record.getOtherDamage()));
                simoutputRec.setStructureDamage(sumValues(simoutputRec.getStructureDamage(), record.getStructureDamage()));

                // Population and life-loss figures are summed separately for each TimeOfDay value.
                TimeOfDay[] tod = TimeOfDay.values();
                for(TimeOfDay timeOfDay : tod)
                {
                    simoutputRec.setPopulationOver65(timeOfDay, sumValues(simoutputRec.getPopulationOver65(timeOfDay),
                                                                          record.getPopulationOver65(timeOfDay)));
                    simoutputRec.setPopulationUnder65(timeOfDay, sumValues(simoutputRec.getPopulationUnder65(timeOfDay),
                                                                           record.getPopulationUnder65(timeOfDay)));
                    simoutputRec.setLifeLossEvacuatingOver65(timeOfDay, sumValues(
                            simoutputRec.getLifeLossEvacuatingOver65(timeOfDay), record.
                            getLifeLossEvacuatingOver65(timeOfDay)));
                    simoutputRec.setLifeLossEvacuatingUnder65(timeOfDay, sumValues(
                            simoutputRec.getLifeLossEvacuatingUnder65(timeOfDay), record.
                            getLifeLossEvacuatingUnder65(timeOfDay)));
                    simoutputRec.setLifeLossNotMobilizedOver65(timeOfDay, sumValues(
                            simoutputRec.getLifeLossNotMobilizedOver65(timeOfDay), record.
                            getLifeLossNotMobilizedOver65(timeOfDay)));
                    simoutputRec.setLifeLossNotMobilizedUnder65(timeOfDay, sumValues(
                            simoutputRec.getLifeLossNotMobilizedUnder65(timeOfDay), record.
                            getLifeLossNotMobilizedUnder65(timeOfDay)));
                }
            }

            // Reusable holder that each agriculture record fills with its location.
            Point2D pt = new Point2D.Double();
            while(agRecords != null && agRecords.hasNext())
            {
                AgricultureComputeOutputRecord record = agRecords.next();
                record.getLocation(pt);
                // Agriculture records go through the same index and map, so a polygon's bucket can
                // hold structure totals, crop totals or both.
                env.init(pt.getX(), pt.getX(), pt.getY(), pt.getY());
                List<TestGeometry> query = index.query(env);

                String bname = null;
                for(TestGeometry testGeometry : query)
                {
                    if(testGeometry.pg.contains(gf.createPoint(new Coordinate(pt.getX(), pt.getY()))))
                    {
                        bname = testGeometry.name;
                        break;
                    }
                }//end for

                bname = (bname != null) ? bname : "Unassigned";
                OutputRecord outRec = dataOutput.get(bname);
                if(outRec == null)
                {
                    //no record found
                    outRec = new OutputRecordImpl(bname, new SimulationOutputRecord(),
                                                  new AgricultureComputeOutputRecord());
                    dataOutput.put(bname, outRec);
                }
                // Only acreage and damage are summed for agriculture records.
                AgricultureComputeOutputRecord agricultureOutputRecord = outRec.getAgricultureOutputRecord();
                agricultureOutputRecord.setAcreage(sumValues(agricultureOutputRecord.getAcreage(), record.getAcreage()));
                agricultureOutputRecord.setDamage(sumValues(agricultureOutputRecord.getDamage(), record.getDamage()));
            }

        }
        catch(IOException e)
        {  
            Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }      
        finally
        {
            // Runs whether the loops finished or threw an IOException. It closes the feature
            // iterator before disposing the store that produced it.
            if(features != null)
            { features.close(); }
            if(ds != null)
            { ds.dispose(); }
        }
        
        return dataOutput;
    }

    private class TestGeometry
    {

        PreparedGeometry pg;
        String name;

        public TestGeometry(String name, PreparedGeometry pg)
        {
            this.pg = pg;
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

        if((RMAConst.isValidValue(value1)) && (RMAConst.isValidValue(value2)))
        {
            return value1 + value2;
        }
        else if(!RMAConst.isValidValue(value1))
        {
            return value2;
        }
        else if(!RMAConst.isValidValue(value2))
        {
            return value1;
        }

        return 0;
    }

    /**
     * Holder returned to callers. Its getters hand out the same record objects that were used as
     * running totals during aggregation.
     */
    private class OutputRecordImpl implements OutputRecord
    {

        private SimulationOutputRecord simRecord;
        private AgricultureComputeOutputRecord agRecord;
        private final String name;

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

}
