/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package usace.metrics.services;

public class Metrics {
    public Metrics() {}
    public usace.metrics.services.Metrics createMetrics(java.lang.String a0) { return null; }
    public usace.metrics.services.Timer createTimer() { return null; }
    public usace.metrics.services.Metrics createMetrics(java.lang.Object a0, java.lang.String a1) { return null; }
    public usace.metrics.services.Metrics createMetrics(java.lang.String a0, java.lang.String a1, java.lang.String a2) { return null; }
    public usace.metrics.services.Counter createCounter() { return null; }
    public usace.metrics.services.Metrics createMetrics(java.lang.String a0, java.lang.String a1, java.lang.Object a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) { return null; }
}
