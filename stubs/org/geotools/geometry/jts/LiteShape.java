/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A JTS geometry as a java.awt.Shape (through JTS's ShapeWriter), put through
 * the affine transform it was made with (world to screen), so glyphs fill and outline it.
 */
package org.geotools.geometry.jts;

public class LiteShape implements java.awt.Shape {
    private final java.awt.geom.AffineTransform transform;
    private com.vividsolutions.jts.geom.Geometry geometry;
    private java.awt.Shape shape = new java.awt.geom.Path2D.Double();
    public LiteShape() { this(null, null, false); }
    /**
     * The third argument, GeoTools' generalization switch, is ignored here.
     */
    public LiteShape(java.lang.Object geometry, java.awt.geom.AffineTransform affineTransform, boolean a2) {
        transform = affineTransform != null ? new java.awt.geom.AffineTransform(affineTransform) : new java.awt.geom.AffineTransform();
        setGeometry((com.vividsolutions.jts.geom.Geometry) geometry);
    }
    public void setGeometry(com.vividsolutions.jts.geom.Geometry newGeometry) {
        geometry = newGeometry;
        shape = newGeometry == null ? new java.awt.geom.Path2D.Double() : transform.createTransformedShape(new com.vividsolutions.jts.awt.ShapeWriter().toShape(newGeometry));
    }
    public java.lang.Object getGeometry() { return geometry; }
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at, double flatness) { return shape.getPathIterator(at, flatness); }
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at) { return shape.getPathIterator(at); }
    public boolean contains(java.awt.geom.Rectangle2D r) { return shape.contains(r); }
    public boolean contains(double x, double y, double w, double h) { return shape.contains(x, y, w, h); }
    public boolean intersects(java.awt.geom.Rectangle2D r) { return shape.intersects(r); }
    public boolean intersects(double x, double y, double w, double h) { return shape.intersects(x, y, w, h); }
    public boolean contains(java.awt.geom.Point2D p) { return shape.contains(p); }
    public boolean contains(double x, double y) { return shape.contains(x, y); }
    public java.awt.geom.Rectangle2D getBounds2D() { return shape.getBounds2D(); }
    public java.awt.Rectangle getBounds() { return shape.getBounds(); }
}
