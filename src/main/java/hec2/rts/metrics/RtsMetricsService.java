/*
 * Static entry point that finds the metrics service through the provider registered under the cavi
 * lookup path, then creates Metrics objects from it and exposes its configuration.
 */
package hec2.rts.metrics;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

import usace.metrics.services.Metrics;
import usace.metrics.services.MetricsService;
import usace.metrics.services.MetricsServiceProvider;
import usace.metrics.services.config.MetricsConfig;

public final class RtsMetricsService {

    /**
     * Uses the provider's SERVICE_PATH, so a MetricsServiceProvider must be registered at that
     * path.
     */
    private final static Lookup _lookup = Lookups.forPath(RtsMetricsServiceProvider.SERVICE_PATH);

    private RtsMetricsService() {
        // Throws so that even reflective construction fails.
        throw new AssertionError("Utility class constructed");
    }

    private static MetricsService getMetricsService() {
        MetricsServiceProvider prov = _lookup.lookup(MetricsServiceProvider.class);
        return prov.getMetricsService();
    }

    public static Metrics createMetrics(String... paths) {
        return getMetricsService().createMetrics(paths);
    }
    
    static MetricsConfig getMetricsConfig() {
        return getMetricsService().getConfig();
    }
}
