/*
 * Groups simulation structure records and agriculture records under string keys chosen by a
 * caller-supplied IStringBoundaryProvider. It sums the same totals as the spatial providers:
 * damages, structure count, per-time-of-day population and life loss, acreage and agricultural
 * damage. aggregateRecords asks the provider for a key for each record and sends null keys to
 * "Unassigned". It accumulates both iterators, simulation records first, into one map of
 * OutputRecordImpl buckets. No geometry is involved, so the grouping depends entirely on the
 * provider's two overloads.
 */
package hec2.fia.simulation.reports.boundary;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.CriticalInfrastructureOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rma.util.RMAConst;

public class StringBoundaryProvider implements BoundaryProvider
{

    String mName;
    /**
     * Called once per record during aggregation, so it must be non-null whenever either iterator
     * has records.
     */
    IStringBoundaryProvider mProvider;

    /*
     * If one is using a spatial boundary, they can provide functionality for
     * aggregating output records by passing in a polygon definition (the spatial
     * boundary) and controlling the relationship between points within the
     * boundary polygon and output records. This class is similar, but rather than
     * aggregating by spatial location, it aggregates records by strings provided
     * by the client of the simulator. The strings to be used for any given output record
     * are supplied by the IStringBoundaryProvider.
     */
    public StringBoundaryProvider(String name, IStringBoundaryProvider provider)
    {
        mName = name;
        mProvider = provider;
    }

    @Override
    public String getName()
    {
        return mName;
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

        // Keys are compared by string equality, so records mapped to equal strings share one
        // bucket. A bucket appears only once some record maps to it.
        Map<String, OutputRecord> map = new HashMap<String, OutputRecord>();
        while(records != null && records.hasNext())
        {
            SimulationOutputRecord record = records.next();
            
            // The static type of record selects the SimulationOutputRecord overload of the
            // provider here.
            String bname = mProvider.getStringBoundary(record);
             
            // A null key is folded into "Unassigned", where it merges with any record the provider
            // labels "Unassigned" explicitly.
            bname = (bname != null) ? bname : "Unassigned";

            OutputRecord outRec = map.get(bname);
            if(outRec == null)
            {
                //no record found
                outRec = new OutputRecordImpl(bname, new SimulationOutputRecord(),
                                              new AgricultureComputeOutputRecord());
                map.put(bname, outRec);
            }
            SimulationOutputRecord simOutRec = outRec.getSimulationOutputRecord();

            //just add the structure count by 1
            simOutRec.setStructureCount((int) sumValues(simOutRec.getStructureCount(), 1d));

            // sumValues keeps the valid side when one value is invalid. For example, a total of
            // 300 and an invalid record damage stays 300.
            simOutRec.setCarDamage(sumValues(simOutRec.getCarDamage(), record.getCarDamage()));
            simOutRec.setContentDamage(sumValues(simOutRec.getContentDamage(), record.getContentDamage()));
            simOutRec.setOtherDamage(sumValues(simOutRec.getOtherDamage(), record.getOtherDamage()));
            simOutRec.setStructureDamage(sumValues(simOutRec.getStructureDamage(), record.getStructureDamage()));

            // Population and life-loss figures are summed separately for each TimeOfDay value.
            TimeOfDay[] tod = TimeOfDay.values();
            for(TimeOfDay timeOfDay : tod)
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
        }
        
        while(agRecords != null && agRecords.hasNext())
        {
            AgricultureComputeOutputRecord agRecord = agRecords.next();
            
            // Agriculture records use the other overload but share the same map, so one key can
            // hold both structure totals and crop totals.
            String bname = mProvider.getStringBoundary(agRecord);
             
            bname = (bname != null) ? bname : "Unassigned";

            OutputRecord outRec = map.get(bname);
            if(outRec == null)
            {
                //no record found
                outRec = new OutputRecordImpl(bname, new SimulationOutputRecord(),
                                              new AgricultureComputeOutputRecord());
                map.put(bname, outRec);
            }
            
            // Only acreage and damage are accumulated for agriculture records.
            AgricultureComputeOutputRecord agricultureOutputRecord = outRec.getAgricultureOutputRecord();
            agricultureOutputRecord.setAcreage(sumValues(agricultureOutputRecord.getAcreage(), agRecord.getAcreage()));
            agricultureOutputRecord.setDamage(sumValues(agricultureOutputRecord.getDamage(), agRecord.getDamage()));
        }

        return map;
    }

    /**
     * Adds two values, treating a value rejected by RMAConst.isValidValue as absent. For example,
     * 5 and 3 give 8, invalid and 3 give 3, and 5 and invalid give 5. When both are invalid, the
     * second value is returned.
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

    /**
     * Supplies the grouping key for each kind of record; returning null sends the record to
     * "Unassigned".
     */
    public interface IStringBoundaryProvider
    {
        String getStringBoundary(SimulationOutputRecord srecord);
        String getStringBoundary(AgricultureComputeOutputRecord agrecord);
    }
}
