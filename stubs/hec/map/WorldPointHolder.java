/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public interface WorldPointHolder {
    public default int getPointCount() { return 0; }
    public default hec.map.WorldPt getPointAt(int a0) { return null; }
    /** The attribute fields each point has, and one point's values of them. */
    public default java.util.List<hec.map.aishape.AiShapeFieldDescriptor> getFieldDescriptors() { return new java.util.ArrayList<>(); }
    public default java.util.List<hec.map.aishape.Field> getFields(int a0) { return new java.util.ArrayList<>(); }
    /** The coordinate system of the points; null when unknown. */
    public default hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
}
