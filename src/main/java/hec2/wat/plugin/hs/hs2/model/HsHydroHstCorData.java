package hec2.wat.plugin.hs.hs2.model;

import hec2.wat.plugin.hs.model.CorrelationData;

/**
 * Class to store the hydrograph historic record Correlation Table data.
 *
 */

public class HsHydroHstCorData extends CorrelationData {
}
