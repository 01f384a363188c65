/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.serversuite.radar;

public class RadarAuthenticationSource extends hec.serversuite.data.CwmsAuthenticationSource {
    public RadarAuthenticationSource() {}
    public java.lang.Object getLookup() { return null; }
    public java.lang.Object getRadarRootUrl() { return null; }
    public java.lang.Object getOfficeId() { return null; }
}
