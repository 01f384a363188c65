/*
 * Stand-in for a library that no package registry serves (usage metrics): only the members
 * this project calls. Metrics, timers and counters are made; they record nothing.
 */
package usace.metrics.services;

public class Metrics {
    public Metrics() {}
    public usace.metrics.services.Metrics createMetrics(java.lang.String a0) { return new Metrics(); }
    public usace.metrics.services.Timer createTimer() { return new Timer(); }
    public usace.metrics.services.Metrics createMetrics(java.lang.Object a0, java.lang.String a1) { return new Metrics(); }
    public usace.metrics.services.Metrics createMetrics(java.lang.String a0, java.lang.String a1, java.lang.String a2) { return new Metrics(); }
    public usace.metrics.services.Counter createCounter() { return new Counter(); }
    public usace.metrics.services.Metrics createMetrics(java.lang.String a0, java.lang.String a1, java.lang.Object a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) { return new Metrics(); }
}
