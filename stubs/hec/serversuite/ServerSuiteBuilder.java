/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.serversuite;

public class ServerSuiteBuilder extends rma.util.lookup.Lookup {
    public ServerSuiteBuilder() {}
    /** The metrics configuration built (metrics record nothing here). */
    public usace.metrics.services.config.MetricsConfig build() { return new usace.metrics.services.config.MetricsConfig(); }
    public hec.serversuite.ServerSuite build(mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource a0) { return null; }
}
