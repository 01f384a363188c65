/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.osm;

public class OsmMapObject extends hec.map.MapObject {
    private java.lang.Object tileSource;
    public OsmMapObject() {}
    public java.lang.Object getTileSource() { return tileSource; }
    public void setTileSource(java.lang.Object a0) { this.tileSource = a0; }
    public void load() throws java.io.IOException {}
}
