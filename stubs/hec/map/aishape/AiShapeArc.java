/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

public class AiShapeArc extends hec.map.aishape.AiShapeObject {
    public AiShapeArc() {}
    public AiShapeArc(com.vividsolutions.jts.geom.Geometry a0, hec.map.aishape.Attribute a1) { super(a0, a1); }
    /** One WorldLine per part. */
    public java.util.Vector getArcLines() {
        java.util.Vector<hec.map.WorldLine> v = new java.util.Vector<>();
        for (int i = 0; geometry != null && i < geometry.getNumGeometries(); i++) {
            hec.map.WorldLine l = new hec.map.WorldLine();
            l.pts.addAll(pts(geometry.getGeometryN(i).getCoordinates()));
            v.add(l);
        }
        return v;
    }
    public hec.map.aishape.Attribute getAttribute() { return attribute; }
}
