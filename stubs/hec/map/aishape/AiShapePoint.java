/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

public class AiShapePoint extends hec.map.importer.ImportPoint {
    public AiShapePoint() {}
    public AiShapePoint(com.vividsolutions.jts.geom.Geometry a0, hec.map.aishape.Attribute a1) { super(a0, a1); }
    public hec.map.WorldPt getReferencePt() {
        com.vividsolutions.jts.geom.Coordinate c = geometry != null ? geometry.getCoordinate() : null;
        return c != null ? new hec.map.WorldPt(c.x, c.y) : null;
    }
}
