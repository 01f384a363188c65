/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The point shapes a shape map reads (AiShapePoint) are these.
 */
package hec.map.importer;

/** A point shape of a shapefile (the point shapes a shape map reads are these). */
public class ImportPoint extends hec.map.aishape.AiShapeObject {
    public ImportPoint() {}
    public ImportPoint(com.vividsolutions.jts.geom.Geometry a0, hec.map.aishape.Attribute a1) { super(a0, a1); }
    public hec.map.WorldPt getWorldPt() {
        com.vividsolutions.jts.geom.Coordinate c = geometry != null ? geometry.getCoordinate() : null;
        return c != null ? new hec.map.WorldPt(c.x, c.y) : null;
    }
}
