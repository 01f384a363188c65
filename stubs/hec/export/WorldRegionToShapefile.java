/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Regions are written as a polygon shapefile for real.
 */
package hec.export;

import org.geotools.data.shapefile.shp.ShapefileFormat;

public class WorldRegionToShapefile {
    public WorldRegionToShapefile() {}
    /**
     * Writes the holders' regions as polygons to the shapefile shapefile names, with their name
     * (ID_NAME), description (DESC) and colour (COLOR, "r,g,b"), and the coordinate system crs
     * as its .prj. A failure is posted to the parent parent.
     */
    public static void exportToShapefile(java.lang.Object parent, java.util.List holders, hec.io.Identifier shapefile, hec.map.crs.CoordinateReferenceSystem crs) {
        com.vividsolutions.jts.geom.GeometryFactory gf = ShapefileFormat.GEOMETRY_FACTORY;
        java.util.List<com.vividsolutions.jts.geom.Geometry> polygons = new java.util.ArrayList<>();
        java.util.List<java.lang.Object[]> rows = new java.util.ArrayList<>();
        for (java.lang.Object o : holders) {
            hec.map.WorldRegionHolder h = (hec.map.WorldRegionHolder) o;
            for (int i = 0; i < h.getRegionCount(); i++) {
                hec.map.WorldRegion r = h.getRegion(i);
                if (r == null || r.pts.size() < 3) continue;
                com.vividsolutions.jts.geom.Coordinate[] c = new com.vividsolutions.jts.geom.Coordinate[r.pts.size() + 1];
                for (int k = 0; k < r.pts.size(); k++) {
                    hec.map.WorldPt p = (hec.map.WorldPt) r.pts.get(k);
                    c[k] = new com.vividsolutions.jts.geom.Coordinate(p.e, p.n);
                }
                c[c.length - 1] = new com.vividsolutions.jts.geom.Coordinate(c[0]);
                polygons.add(gf.createPolygon(gf.createLinearRing(c), null));
                java.awt.Color color = h.getRegionColor(i);
                rows.add(new java.lang.Object[]{h.getRegionName(i), h.getRegionDescription(i),
                        color != null ? color.getRed() + "," + color.getGreen() + "," + color.getBlue() : null});
            }
        }
        java.util.List<ShapefileFormat.Column> columns = java.util.Arrays.asList(new ShapefileFormat.Column("ID_NAME", 'C', 32, 0),
                new ShapefileFormat.Column("DESC", 'C', 50, 0), new ShapefileFormat.Column("COLOR", 'C', 32, 0));
        try {
            ShapefileFormat.write(new java.io.File(shapefile.getPath()), 5, polygons, columns, rows, crs != null ? crs.toWKT() : null);
        } catch (java.io.IOException ex) {
            rma.util.RMAIO.postError(parent, "Cannot write " + shapefile.getPath() + ": " + ex.getMessage());
        }
    }
}
