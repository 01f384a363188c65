/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

/** A shape with its record; the geometry is the JTS one read from the file. */
public class AiShapeObject {
    protected com.vividsolutions.jts.geom.Geometry geometry;
    protected hec.map.aishape.Attribute attribute = new hec.map.aishape.Attribute();
    public AiShapeObject() {}
    public AiShapeObject(com.vividsolutions.jts.geom.Geometry shapeGeometry, hec.map.aishape.Attribute shapeAttribute) { geometry = shapeGeometry; attribute = shapeAttribute; }
    public com.vividsolutions.jts.geom.Geometry getGeometry() { return geometry; }
    /** True when the point is within the tolerance of the shape. */
    public boolean contains(double tolerance, hec.map.WorldPt pt) {
        return geometry != null && geometry.isWithinDistance(com.vividsolutions.jts.geom.GeometryFactory.class.cast(geometry.getFactory()).createPoint(new com.vividsolutions.jts.geom.Coordinate(pt.e, pt.n)), tolerance);
    }
    public hec.map.WorldRect getExtent() {
        hec.map.WorldRect r = new hec.map.WorldRect();
        if (geometry != null && !geometry.isEmpty()) {
            com.vividsolutions.jts.geom.Envelope env = geometry.getEnvelopeInternal();
            r.init(env.getMinX(), env.getMaxY(), env.getMaxX(), env.getMinY());
        }
        return r;
    }
    public hec.map.aishape.Attribute getAttribute() { return attribute; }
    protected static hec.map.Pts pts(com.vividsolutions.jts.geom.Coordinate[] coordinates) {
        hec.map.Pts p = new hec.map.Pts();
        for (com.vividsolutions.jts.geom.Coordinate c : coordinates) p.add(new hec.map.WorldPt(c.x, c.y));
        return p;
    }
    /** The shape object for a geometry read from a shapefile. */
    public static AiShapeObject of(com.vividsolutions.jts.geom.Geometry shapeGeometry, hec.map.aishape.Attribute attribute) {
        if (shapeGeometry instanceof com.vividsolutions.jts.geom.Puntal) return new AiShapePoint(shapeGeometry, attribute);
        if (shapeGeometry instanceof com.vividsolutions.jts.geom.Lineal) return new AiShapeArc(shapeGeometry, attribute);
        if (shapeGeometry instanceof com.vividsolutions.jts.geom.Polygonal) return new AiShapePolygon(shapeGeometry, attribute);
        return new AiShapeObject(shapeGeometry, attribute);
    }
}
