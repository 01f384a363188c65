/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aidem;

public class AiDemBaseMap extends hec.map.MapObject {
    public AiDemBaseMap() {}
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
    public void load() throws java.io.IOException {}
    public java.lang.String getName() { return null; }
    public hec.map.MapIdentifier getMapIdentifier() { return null; }
}
