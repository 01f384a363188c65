/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.gtfeature;

public class GtFeatureMapObject extends hec.map.MapObject {
    public GtFeatureMapObject() {}
    public GtFeatureMapObject(java.lang.Object a0) {}
    public void load() throws java.io.IOException {}
    public java.lang.String[] getTypeNames() { return null; }
    public hec.map.MapIdentifier getMapIdentifier() { return null; }
    public org.opengis.feature.simple.SimpleFeatureType getSchema(java.lang.String a0) throws java.io.IOException { return null; }
    public java.lang.Object getFilenames() { return null; }
}
