/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dMarkerLine {
    private hec.gfx2d.G2dMarkerProperties properties;
    public G2dMarkerLine() {}
    public hec.gfx2d.G2dMarkerProperties getProperties() { return properties; }
    public void setProperties(hec.gfx2d.G2dMarkerProperties a0) { this.properties = a0; }
}
