/*
 * Keeps from a list of watershed configurations only those usable for holdout-grid inundation:
 * each non-null entry must have terrain and a stream alignment, and either no reservoirs or
 * reservoirs together with holdout distribution areas.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

public class FilterOut {
    public  List<WatershedConfigurationProvider.WatershedConfiguration> InundationFilter(List<WatershedConfigurationProvider.WatershedConfiguration> incomingList) {
        List<WatershedConfigurationProvider.WatershedConfiguration> outgoingList = new ArrayList<>();
        //keep the wcfg elements that have terrain and a stream alignment, and either no reservoirs or reservoirs with holdout distribution areas
        for (WatershedConfigurationProvider.WatershedConfiguration element : incomingList) {
            // Null entries are skipped before any has- check is called on them.
            if(element == null)
            {
                continue;
            }
            if (element.hasTerrain() && element.hasStreamAlignent()) {
                // This check and the next test opposite results of hasReservoirs, and passing
                // entries keep their input order.
                if (element.hasReservoirs() && element.hasHoldoutDistributionAreas()) {
                    outgoingList.add(element);
                }
                if (!element.hasReservoirs()) {
                    outgoingList.add(element);
                }
            }
        }
        return outgoingList;
    }
}
