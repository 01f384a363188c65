/*
 * Stand-in for a library that no package registry serves (usage metrics): only the members
 * this project calls. The service hands out metrics that record nothing.
 */
package usace.metrics.services;

public class MetricsService {
    public MetricsService() {}
    public MetricsService(usace.metrics.services.config.MetricsConfig a0) {}
    public usace.metrics.services.Metrics createMetrics(java.lang.String[] a0) { return new Metrics(); }
    public usace.metrics.services.config.MetricsConfig getConfig() { return null; }
}
