/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Writes the lines
 * of WorldLineHolders to a line shapefile (with its .shx, a .dbf of their names (ID_NAME) and
 * descriptions (DESC) and, given a coordinate system, .prj) through the shapefile stand-in's
 * ShapefileFormat.
 */
package com.rma.map.aishape;

import org.geotools.data.shapefile.shp.ShapefileFormat;

public class WorldLineToShapeFile {
    public WorldLineToShapeFile() {}
    /** The holders' lines to the identifier's file; false (after a message) when it cannot be written. */
    public boolean exportToShapefile(java.awt.Component parent, java.util.List lineHolders, hec.io.Identifier identifier, hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        java.util.List<com.vividsolutions.jts.geom.Geometry> lines = new java.util.ArrayList<>();
        java.util.List<java.lang.Object[]> rows = new java.util.ArrayList<>();
        for (java.lang.Object o : lineHolders) {
            hec.map.WorldLineHolder h = (hec.map.WorldLineHolder) o;
            for (int i = 0; i < h.getLineCount(); i++) {
                hec.map.WorldLine l = h.getLine(i);
                if (l == null || l.pts.size() < 2) continue;
                com.vividsolutions.jts.geom.Coordinate[] c = new com.vividsolutions.jts.geom.Coordinate[l.pts.size()];
                for (int k = 0; k < c.length; k++) c[k] = new com.vividsolutions.jts.geom.Coordinate(((hec.map.WorldPt) l.pts.get(k)).e, ((hec.map.WorldPt) l.pts.get(k)).n);
                lines.add(ShapefileFormat.GEOMETRY_FACTORY.createLineString(c));
                rows.add(new java.lang.Object[] {h.getLineName(i), h.getLineDescription(i)});
            }
        }
        java.io.File shp = identifier.getFile() != null ? identifier.getFile() : new java.io.File(identifier.getPath());
        try {
            ShapefileFormat.write(shp, 3, lines, java.util.Arrays.asList(new ShapefileFormat.Column("ID_NAME", 'C', 32, 0),
                new ShapefileFormat.Column("DESC", 'C', 50, 0)), rows, coordinateReferenceSystem == null ? null : coordinateReferenceSystem.toWKT());
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            javax.swing.JOptionPane.showMessageDialog(parent, "Could not write " + shp + ": " + e, "Export", javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
