/*
 * Supplies the per-structure records behind StructDamageResultsTableModel: an iterator of entries
 * with location, damage by category, flood depth and warning time, plus population, evacuation
 * percentages and life loss for a chosen TimeOfDay.
 */
package hec2.fia.simulation.reports.ui.individualStructure;

import hec2.fia.model.TimeOfDay;

import java.io.IOException;
import java.util.Iterator;

public interface StructureDamageProvider
{
    /**
     * An IOException here makes the table model log the error and show only its total row.
     */
    Iterator<StructureDamage> getStructureIterator() throws IOException;
    
    public interface StructureDamage
    {
        double getNorthing();
        double getEasting();
        String getName();
        float getCarDamage();
        float getContentDamage();
        float getStructureDamage();
        float getOtherDamage();
        float getTotalDamage();
        float getDepth();
        
        float getPopulationOver65(TimeOfDay timeOfDay);
        float getPopulationUnder65(TimeOfDay timeOfDay);
        
        double getPercentCaught(TimeOfDay timeOfDay);
        double getPercentNotMobilized(TimeOfDay timeOfDay);
        double getPercentCleared(TimeOfDay timeOfDay);
        double getLifeLossOver65(TimeOfDay timeOfDay);
        double getLifeLossUnder65(TimeOfDay timeOfDay);
        
        int getWarningOpportunityTime();
    }
}
