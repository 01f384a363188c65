package hec2.fia.inundationConfiguration.holdout.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard filter that picks which watershed configurations can back a holdout inundation
 * configuration.
 */
public class FilterOut {
    /**
     * Keeps the watershed configurations that have terrain, a stream alignment and cross sections,
     * and either no reservoirs or reservoirs with holdout distribution areas.
     *
     * @param incomingList the configurations to filter
     * @return the configurations that pass the filter
     */
    public List<WatershedConfigurationProvider.WatershedConfiguration> InundationFilter(List<WatershedConfigurationProvider.WatershedConfiguration> incomingList){
        List<WatershedConfigurationProvider.WatershedConfiguration> outgoingList;
        outgoingList = new ArrayList<>();
        // The result keeps the input order; null entries are skipped.
        for (WatershedConfigurationProvider.WatershedConfiguration element : incomingList ) {
            if(element == null){
                continue;
            } else if (!element.hasTerrain() ||
                    !element.hasStreamAlignent() ||
                    !element.hasCrossSections()) {
                // Terrain, stream alignment and cross sections are all required, whatever the
                // reservoir state.
                continue;
            } else if( element.hasReservoirs() && element.hasHoldoutDistributionAreas()) {

                outgoingList.add(element);
            }
            // configurations without reservoirs are included as well
            if(!element.hasReservoirs()) {
                // Only reached for elements that passed the terrain, alignment and cross-section
                // check, so such a configuration is added once and a configuration with reservoirs
                // but no holdout distribution areas is never added.
                outgoingList.add(element);
            }
        }
        return outgoingList;
    }
}
