/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class AiShapePolygon extends hec.map.aishape.AiShapeObject {
    public AiShapePolygon() {}
    public int readRecordHeader(hec.io.EndianInputStream a0) { return 0; }
    public int readRecord(hec.io.EndianInputStream a0) { return 0; }
    public hec.map.aishape.Attribute getAttribute() { return null; }
    public double getArea() { return 0d; }
    public hec.map.WorldRect getExtent() { return null; }
    public boolean contains(double a0, hec.map.WorldPt a1) { return false; }
    public java.util.Vector getRegions() { return null; }
    public hec.map.WorldPt getReferencePt() { return null; }
}
