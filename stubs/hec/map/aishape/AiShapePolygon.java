/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

public class AiShapePolygon extends hec.map.aishape.AiShapeObject {
    public AiShapePolygon() {}
    public AiShapePolygon(com.vividsolutions.jts.geom.Geometry geometry, hec.map.aishape.Attribute attribute) { super(geometry, attribute); }
    public int readRecordHeader(hec.io.EndianInputStream a0) { return 0; }
    /**
     * Reads one polygon record after its header (readRecordHeader) and shape type: bounding box,
     * part and point counts, part starts and points (little-endian); the record number, or -1.
     */
    public int readRecord(hec.io.EndianInputStream in) {
        try {
            int rec = readRecordHeader(in);
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(in.getInputStream().readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.position(32);
            int nParts = b.getInt(), nPts = b.getInt();
            int[] starts = new int[nParts + 1];
            for (int i = 0; i < nParts; i++) starts[i] = b.getInt();
            starts[nParts] = nPts;
            com.vividsolutions.jts.geom.GeometryFactory gf = new com.vividsolutions.jts.geom.GeometryFactory();
            java.util.List<com.vividsolutions.jts.geom.Polygon> polys = new java.util.ArrayList<>();
            for (int i = 0; i < nParts; i++) {
                com.vividsolutions.jts.geom.Coordinate[] c = new com.vividsolutions.jts.geom.Coordinate[starts[i + 1] - starts[i]];
                for (int k = 0; k < c.length; k++) c[k] = new com.vividsolutions.jts.geom.Coordinate(b.getDouble(), b.getDouble());
                polys.add(gf.createPolygon(gf.createLinearRing(c), null));
            }
            geometry = gf.createMultiPolygon(polys.toArray(new com.vividsolutions.jts.geom.Polygon[0]));
            return rec;
        } catch (java.io.IOException | RuntimeException e) {
            return -1;
        }
    }
    public hec.map.aishape.Attribute getAttribute() { return attribute; }
    public double getArea() { return geometry != null ? geometry.getArea() : 0d; }
    public hec.map.WorldRect getExtent() { return super.getExtent(); }
    /** True when the point is inside (holes excluded) or within the tolerance of the polygon. */
    public boolean contains(double tolerance, hec.map.WorldPt pt) { return super.contains(tolerance, pt); }
    /** The rings as WorldRegions: each part's shell, then its holes. */
    public java.util.Vector getRegions() {
        java.util.Vector<hec.map.WorldRegion> v = new java.util.Vector<>();
        for (int i = 0; geometry != null && i < geometry.getNumGeometries(); i++) {
            com.vividsolutions.jts.geom.Polygon p = (com.vividsolutions.jts.geom.Polygon) geometry.getGeometryN(i);
            v.add(region(p.getExteriorRing().getCoordinates()));
            for (int h = 0; h < p.getNumInteriorRing(); h++) v.add(region(p.getInteriorRingN(h).getCoordinates()));
        }
        return v;
    }
    private static hec.map.WorldRegion region(com.vividsolutions.jts.geom.Coordinate[] coordinates) {
        hec.map.WorldRegion r = new hec.map.WorldRegion();
        r.pts.addAll(pts(java.util.Arrays.copyOf(coordinates, coordinates.length - 1)));
        return r;
    }
    /** A point inside the polygon. */
    public hec.map.WorldPt getReferencePt() {
        if (geometry == null || geometry.isEmpty()) return null;
        com.vividsolutions.jts.geom.Point p = geometry.getInteriorPoint();
        return new hec.map.WorldPt(p.getX(), p.getY());
    }
}
