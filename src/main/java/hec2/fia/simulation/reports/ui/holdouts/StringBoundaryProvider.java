/*
 * Groups map features into per-boundary damage totals. aggregateRecords reads each feature's value
 * of the configured boundary attribute, then finds or creates the FloodDamageReducedOutputRecord
 * for that name. It adds ten damage and benefit attributes into that record through sumValues,
 * which drops invalid operands. The nested interface declares a separate way to derive a boundary
 * string from an output record.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec2.fia.simulation.computation.output.FloodDamageReducedBoundaryProvider;
import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.util.HashMap;
import java.util.Map;

import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class StringBoundaryProvider implements FloodDamageReducedBoundaryProvider{

    /**
     * Display name returned by getName and toString.
     */
    String mName;
    /**
     * Feature attribute whose value decides which record a feature is added to.
     */
    String mBoundaryAttributeName;

    public StringBoundaryProvider(String name, String boundaryAttributeName) {
        mName=name;
        mBoundaryAttributeName=boundaryAttributeName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Map<String, FloodDamageReducedOutputRecord> aggregateRecords(SimpleFeatureIterator aggregateFeatures) {
        Map<String, FloodDamageReducedOutputRecord> dataOutput=new HashMap<String, FloodDamageReducedOutputRecord>();

        while(aggregateFeatures.hasNext()){
            SimpleFeature aggregateFeature=aggregateFeatures.next();
            Object bname = aggregateFeature.getAttribute(mBoundaryAttributeName);
            // Features with no value for the attribute are pooled under "Unassigned". Other values
            // are grouped by their toString text, so equal text from different objects lands in
            // one record.
            String boundaryName=bname != null ? bname.toString() : "Unassigned";

            FloodDamageReducedOutputRecord outputRec=dataOutput.get(boundaryName);
            // The record is created on the first feature of a boundary and reused after that, so
            // later features accumulate into it.
            if(outputRec==null){
                outputRec=new FloodDamageReducedOutputRecord();
                outputRec.setName(boundaryName);
                dataOutput.put(boundaryName, outputRec);
            }
            // Each attribute is parsed with a fallback of 0.0 and added to the running total, so a
            // record ends with the sum over its boundary's features; for example, REGDMG values of
            // 100 and 250 give 350.
            outputRec.setRegulatedDamage(sumValues(outputRec.getRegulatedDamage(), RMAIO.parseDouble(aggregateFeature.getAttribute("REGDMG"), 0.0)));
            outputRec.setRegulatedWithoutLeveeDamage(sumValues(outputRec.getRegulatedWithoutLeveeDamage(), RMAIO.parseDouble(aggregateFeature.getAttribute("REGWOL"), 0.0)));
            outputRec.setUnregulatedDamage(sumValues(outputRec.getUnregulatedDamage(), RMAIO.parseDouble(aggregateFeature.getAttribute("UNREGDMG"), 0.0)));
            outputRec.setUnregulatedWithoutLeveeDamage(sumValues(outputRec.getUnregulatedWithoutLeveeDamage(),  RMAIO.parseDouble(aggregateFeature.getAttribute("UNREGWOL"), 0.0)));

            outputRec.setReserovirBenefits(sumValues(outputRec.getReserovirBenefits(), RMAIO.parseDouble(aggregateFeature.getAttribute("RESBEN"), 0.0)));
            outputRec.setLeveeBenefits(sumValues(outputRec.getLeveeBenefits(), RMAIO.parseDouble(aggregateFeature.getAttribute("LEVBEN"), 0.0)));
            outputRec.setTotalRegulatedDamage(sumValues(outputRec.getTotalRegulatedDamage(), RMAIO.parseDouble(aggregateFeature.getAttribute("TOTALDMGREG"), 0.0)));

            outputRec.setLeveeGivenReservoirDamage(sumValues(outputRec.getLeveeGivenReservoirDamage(),  RMAIO.parseDouble(aggregateFeature.getAttribute("LEVGVNRES"), 0.0)));
            outputRec.setReservoirGivenLevee(sumValues(outputRec.getReservoirGivenLevee(), RMAIO.parseDouble(aggregateFeature.getAttribute("RESGVNLEV"), 0.0)));

            outputRec.setTotalDamageReduced(sumValues(outputRec.getTotalDamageReduced(),  RMAIO.parseDouble(aggregateFeature.getAttribute("DMGREDUCED"), 0.0)));
        }
        return dataOutput;
      }

    /**
     * Adds the two values when both are valid; otherwise it keeps the valid side. When value1 is
     * invalid it returns value2 even if value2 is invalid too, so an invalid running total is
     * replaced by the next value.
     */
    private double sumValues(double value1, double value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 + value2;
        } else if (!RMAConst.isValidValue(value1)) {
            return value2;
        } else if (!RMAConst.isValidValue(value2)) {
            return value1;
        } else {
            return 0.0;
        }
    }


    /**
     * Separate contract for turning an output record into a boundary string.
     */
    public static interface IStringBoundaryProvider {
        public String getStringBoundary(FloodDamageReducedOutputRecord outputRecord);
    }


}
