/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.importer;

public interface ShapeSource {
    public default java.util.List getFieldDescriptors() { return null; }
    public default java.lang.String getName() { return null; }
    public default hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
}
