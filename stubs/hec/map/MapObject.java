/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapObject implements hec.map.MapObjectInterface {
    private hec.map.WorldRect extent;
    private hec.map.MapIdentifier mapIdentifier;
    public MapObject() {}
    public void load() throws java.io.IOException {}
    public void unload() {}
    public java.lang.String getName() { return null; }
    public hec.map.WorldRect getExtent() { return extent; }
    public void setExtent(hec.map.WorldRect extent) { this.extent = extent; }
    public hec.map.MapIdentifier getMapIdentifier() { return mapIdentifier; }
    public void setMapIdentifier(hec.map.MapIdentifier mapIdentifier) { this.mapIdentifier = mapIdentifier; }
    public hec.appInterface.FileOpener getFileOpener() { return null; }
}
