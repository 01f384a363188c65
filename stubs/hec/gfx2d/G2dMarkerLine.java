/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A marker line across a viewport at its
 * value, drawn with its properties.
 */
package hec.gfx2d;

public class G2dMarkerLine {
    private hec.gfx2d.G2dMarkerProperties properties;
    double value = java.lang.Double.NaN;
    public G2dMarkerLine() {}
    public hec.gfx2d.G2dMarkerProperties getProperties() { return properties; }
    public void setProperties(hec.gfx2d.G2dMarkerProperties properties) { this.properties = properties; }
}
