/*
 * Narrows a list of watershed configurations to the usable ones, returning a new list and leaving
 * the input list unchanged.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

public class FilterOut {

    public List<WatershedConfigurationProvider.WatershedConfiguration> InundationFilter(List<WatershedConfigurationProvider.WatershedConfiguration> incomingList)  {
        List<WatershedConfigurationProvider.WatershedConfiguration> outgoingList = new ArrayList<>();

        for (WatershedConfigurationProvider.WatershedConfiguration element : incomingList)
        {
            if (element == null)
                continue;
            // An element passes only with terrain and stream alignment plus either no reservoirs,
            // or reservoirs together with holdout distribution areas; for example, one with
            // reservoirs but no holdout areas is dropped. The two inner tests exclude each other,
            // so nothing is added twice.
            if (element.hasTerrain() && element.hasStreamAlignent())
            {
                if (element.hasReservoirs() && element.hasHoldoutDistributionAreas())
                {
                    outgoingList.add(element);
                }
                if (!element.hasReservoirs())
                {
                    outgoingList.add(element);
                }
            }
        }

        return outgoingList;
    }

}
