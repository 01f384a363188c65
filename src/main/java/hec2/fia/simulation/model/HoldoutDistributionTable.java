/*
 * Supplies holdout distributions as a map of maps keyed by strings.
 */
package hec2.fia.simulation.model;

import java.util.Map;

public interface HoldoutDistributionTable
{
	Map<String, Map<String, Double>> getHoldoutDistribution();
}
