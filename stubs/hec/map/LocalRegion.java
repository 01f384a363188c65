/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A polygon on the map's screen: its LocalPt corners in pts.
 */
package hec.map;

public class LocalRegion {
    public hec.map.Pts pts = new hec.map.Pts();
    public LocalRegion() {}
}
