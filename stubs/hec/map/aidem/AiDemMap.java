/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aidem;

public class AiDemMap extends hec.map.aidem.AiDemBaseMap implements hec.map.ElevationMap {
    public AiDemMap() {}
    public AiDemMap(java.lang.String a0) {}
    public void setFileOpener(java.lang.Object a0) {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
}
