/*
 * Adapts one simulation output record to the record interface of the economic consequence model.
 * It passes through location and population, and sums damages and life loss with invalid parts
 * counted as zero. Unusable hours come from the reconstruction provider, looked up by structure
 * name.
 */
package hec2.fia.simulation.model;

import hec2.ecam.EcamRecordData;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;

import rma.util.RMAConst;

public class LifeSimToEcamData implements EcamRecordData
{

    private final SimulationOutputRecord mOutputRecord;
    private final ReconstructionInformationProvider mReconstructionProvider;

    public LifeSimToEcamData(SimulationOutputRecord record, ReconstructionInformationProvider reconProvider)
    {
        mOutputRecord = record;
        mReconstructionProvider = reconProvider;
    }

    @Override
    public String getName()
    {
        return mOutputRecord.getStructureName();
    }

    @Override
    public double getNorthing()
    {
        return mOutputRecord.getNorthing();
    }

    @Override
    public double getEasting()
    {
        return mOutputRecord.getEasting();
    }

    @Override
    public double getPopulationOver65(TimeOfDay tod)
    {
        return mOutputRecord.getPopulationOver65(tod);
    }

    @Override
    public double getPopulationUnder65(TimeOfDay tod)
    {
        return mOutputRecord.getPopulationUnder65(tod);
    }

    /**
     * Structure and content damage are added, with an invalid value counted as 0. Example:
     * structure damage 5000 with invalid content damage gives 5000.
     */
    @Override
    public double getLostCapital()
    {
        return (RMAConst.isValidValue(mOutputRecord.getCurrentStructureDamage()) ? mOutputRecord.getCurrentStructureDamage() : 0)
                + (RMAConst.isValidValue(mOutputRecord.getCurrentContentDamage()) ? mOutputRecord.getCurrentContentDamage() : 0);
    }

    @Override
    public double getTotalLossOfLife(TimeOfDay timeOfDay)
    {
        double sum = (RMAConst.isValidValue(mOutputRecord.getLifeLossNotMobilizedOver65(timeOfDay)) ? mOutputRecord.getLifeLossNotMobilizedOver65(timeOfDay) : 0)
                + (RMAConst.isValidValue(mOutputRecord.getLifeLossEvacuatingOver65(timeOfDay)) ? mOutputRecord.getLifeLossEvacuatingOver65(timeOfDay) : 0)
                + (RMAConst.isValidValue(mOutputRecord.getLifeLossNotMobilizedUnder65(timeOfDay)) ? mOutputRecord.getLifeLossNotMobilizedUnder65(timeOfDay) : 0)
                + (RMAConst.isValidValue(mOutputRecord.getLifeLossEvacuatingUnder65(timeOfDay))  ? mOutputRecord.getLifeLossEvacuatingUnder65(timeOfDay)  : 0);
        return sum;
    }

    @Override
    public double getTotalHoursUnusable()
    {
        return mReconstructionProvider.getUnuseableHours(getName());
    }
}
