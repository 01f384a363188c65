/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package usace.metrics.services;

public class MetricsService {
    public MetricsService() {}
    public MetricsService(usace.metrics.services.config.MetricsConfig a0) {}
    public usace.metrics.services.Metrics createMetrics(java.lang.String[] a0) { return null; }
    public usace.metrics.services.config.MetricsConfig getConfig() { return null; }
}
