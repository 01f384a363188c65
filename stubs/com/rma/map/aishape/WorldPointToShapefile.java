/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Writes the points
 * of a WorldPointHolder to a point shapefile (with its .shx, .dbf of the holder's fields and, given
 * a coordinate system, .prj) through the shapefile stand-in's ShapefileFormat.
 */
package com.rma.map.aishape;

public class WorldPointToShapefile {
    public WorldPointToShapefile() {}
    /** The holder's points to the identifier's file; false (after a message) when it cannot be written. */
    public boolean exportToShapefile(java.awt.Component parent, hec.map.WorldPointHolder pointHolder, hec.io.Identifier identifier, hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        if (pointHolder == null || identifier == null) return false;
        java.io.File shp = identifier.getFile() != null ? identifier.getFile() : new java.io.File(identifier.getPath());
        com.vividsolutions.jts.geom.GeometryFactory gf = new com.vividsolutions.jts.geom.GeometryFactory();
        java.util.List<com.vividsolutions.jts.geom.Geometry> points = new java.util.ArrayList<>();
        java.util.List<org.geotools.data.shapefile.shp.ShapefileFormat.Column> columns = new java.util.ArrayList<>();
        java.util.List<Object[]> rows = new java.util.ArrayList<>();
        java.util.List<hec.map.aishape.AiShapeFieldDescriptor> fields = pointHolder.getFieldDescriptors();
        for (hec.map.aishape.AiShapeFieldDescriptor f : fields) {
            columns.add(new org.geotools.data.shapefile.shp.ShapefileFormat.Column(f.getName(), f.getType(), f.getLength(), f.getDecimalCount()));
        }
        for (int i = 0; i < pointHolder.getPointCount(); i++) {
            hec.map.WorldPt p = pointHolder.getPointAt(i);
            points.add(gf.createPoint(new com.vividsolutions.jts.geom.Coordinate(p.e, p.n)));
            java.util.List<hec.map.aishape.Field> values = pointHolder.getFields(i);
            Object[] row = new Object[columns.size()];
            for (int c = 0; c < row.length && values != null && c < values.size(); c++) row[c] = values.get(c).getValue();
            rows.add(row);
        }
        try {
            org.geotools.data.shapefile.shp.ShapefileFormat.write(shp, 1, points, columns, rows, coordinateReferenceSystem == null ? null : coordinateReferenceSystem.toWKT());
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            javax.swing.JOptionPane.showMessageDialog(parent, "Could not write " + shp + ": " + e, "Export", javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
