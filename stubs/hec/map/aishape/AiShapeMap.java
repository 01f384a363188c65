/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class AiShapeMap extends hec.map.MapObject implements hec.map.importer.ShapeSource {
    public AiShapeMap() {}
    public AiShapeMap(java.lang.Object a0) {}
    public void load() throws java.io.IOException {}
    public java.lang.String getName() { return null; }
    public int getType() { return 0; }
    public hec.map.MapIdentifier getMapIdentifier() { return null; }
    public java.util.List getShapes() { return null; }
    public java.util.Vector getAttributes() { return null; }
    public java.util.Vector getFieldDescriptors() { return null; }
    public java.util.List getFilenames() { return null; }
    public void setFileOpener(hec.appInterface.FileOpener a0) {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public hec.map.WorldRect getExtent() { return null; }
}
