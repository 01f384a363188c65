/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The map layer glyph the map glyph factory makes for a shapefile
 * (AiShapeMap): it draws the file's points, lines and polygons on the map's scale (from the
 * shapefile's coordinate system into the display's), covers their extent, is shown until hidden,
 * and hands its map and shape type to the shapefile imports that look for it on a map.
 */
package hec.map.aishape;

public class AiShapeGlyph extends hec.map.MapGlyph implements hec.map.importer.ShapeSource {
    public AiShapeGlyph() {}
    public AiShapeGlyph(hec.map.MapPanel mapPanel, AiShapeMap shapeMap) { super(mapPanel, shapeMap); }
    public AiShapeMap getMap() { return (AiShapeMap) super.getMap(); }
    /** The shapefile's shape type (1 point, 3 line, 5 polygon; +10 with Z). */
    public int getMapType() { return getMap() != null ? getMap().getType() : 0; }
    public java.util.List getFieldDescriptors() { return getMap() != null ? getMap().getFieldDescriptors() : null; }
    /** The shapes' extent in the display's coordinate system. */
    public hec.map.WorldRect getBounds() { return getMap() != null ? transformRect(getMap().getExtent()) : null; }
    public void draw(java.awt.Graphics g, hec.map.MapScale scale) { draw(g, scale, java.awt.Color.darkGray, java.awt.Color.gray); }
    /**
     * Draws the shapes in lineColor (lines, outlines) and fillColor (points, polygons' inside, see-through):
     * points as dots, lines, polygons with their holes open.
     */
    public void draw(java.awt.Graphics graphics, hec.map.MapScale scale, java.awt.Color lineColor, java.awt.Color fillColor) {
        AiShapeMap map = getMap();
        if (map == null) return;
        hec.map.MapScale scl = new hec.map.TransformMapScale(scale, hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), map.getCoordinateReferenceSystem());
        java.awt.Color inside = new java.awt.Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 64);
        java.awt.Graphics2D g = (java.awt.Graphics2D) graphics.create();
        for (java.lang.Object o : map.getShapes()) {
            com.vividsolutions.jts.geom.Geometry geom = ((AiShapeObject) o).getGeometry();
            for (int i = 0; geom != null && i < geom.getNumGeometries(); i++) {
                com.vividsolutions.jts.geom.Geometry part = geom.getGeometryN(i);
                if (part instanceof com.vividsolutions.jts.geom.Point) {
                    hec.map.LocalPt p = scl.wp2lp(new hec.map.WorldPt(part.getCoordinate().x, part.getCoordinate().y));
                    g.setColor(fillColor);
                    g.fillOval(p.x - 3, p.y - 3, 7, 7);
                    g.setColor(lineColor);
                    g.drawOval(p.x - 3, p.y - 3, 7, 7);
                } else if (part instanceof com.vividsolutions.jts.geom.Polygon) {
                    com.vividsolutions.jts.geom.Polygon poly = (com.vividsolutions.jts.geom.Polygon) part;
                    java.awt.geom.Path2D path = new java.awt.geom.Path2D.Double(java.awt.geom.Path2D.WIND_EVEN_ODD);
                    append(path, scl, poly.getExteriorRing().getCoordinates());
                    for (int h = 0; h < poly.getNumInteriorRing(); h++) append(path, scl, poly.getInteriorRingN(h).getCoordinates());
                    g.setColor(inside);
                    g.fill(path);
                    g.setColor(lineColor);
                    g.draw(path);
                } else {
                    java.awt.geom.Path2D path = new java.awt.geom.Path2D.Double();
                    append(path, scl, part.getCoordinates());
                    g.setColor(lineColor);
                    g.draw(path);
                }
            }
        }
        g.dispose();
    }
    /** Adds the coordinates' screen points to the path as a new part. */
    private static void append(java.awt.geom.Path2D path, hec.map.MapScale scale, com.vividsolutions.jts.geom.Coordinate[] coordinates) {
        for (int i = 0; i < coordinates.length; i++) {
            hec.map.LocalPt p = scale.wp2lp(new hec.map.WorldPt(coordinates[i].x, coordinates[i].y));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
    }
    @Override public java.lang.String toString() { return getName(); }
}
