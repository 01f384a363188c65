/*
 * Reports how long a structure stays unusable after a flood, in hours: its damage category's
 * reconstruction period plus the flood duration recorded by the simulation output. Invalid parts
 * are dropped from the sum.
 */
package hec2.fia.simulation.model;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.simulation.computation.output.SimulationOutputService;

import rma.util.RMAConst;

public class HydraulicReconstructionInformationProvider implements ReconstructionInformationProvider
{

    private final StructureManager mStructureManager;
    private final SimulationOutputService mSimulationOutputService;

    public HydraulicReconstructionInformationProvider(StructureManager sm, SimulationOutputService sos)
    {
        mStructureManager = sm;
        mSimulationOutputService = sos;
    }

    @Override
    public double getUnuseableHours(String structureName)
    {
        Structure struct = (Structure) mStructureManager.getObject(structureName);
        if (struct == null)
        {
            return 0.0;
        }
        DamageCategory damageCategory = struct.getDamageCategory();
        double reconstruction = (damageCategory != null) ? damageCategory.getReconstructionPeriod() * 24 : 0.0;
        double duration = mSimulationOutputService.getDuration(struct.getId());
        return sumValues(reconstruction, duration);
    }

    /**
     * Adds the two values, skipping either one that is invalid. When both are invalid, value2 is
     * returned as it is.
     */
    private double sumValues(final double value1, final double value2)
    {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
        {
            return value1 + value2;
        }
        else
        {
            if (!RMAConst.isValidValue(value1))
            {
                return value2;
            }
            else
            {
                if (!RMAConst.isValidValue(value2))
                {
                    return value1;
                }
                else
                {
                    return 0;
                }
            }
        }
    }
}
