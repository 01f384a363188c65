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
     * The third argument, generalization in GeoTools, is ignored here. The transform is copied, so
     * later changes to the caller's transform leave this shape where it is.
     */
    public LiteShape(java.lang.Object a0, java.awt.geom.AffineTransform a1, boolean a2) {
        transform = a1 != null ? new java.awt.geom.AffineTransform(a1) : new java.awt.geom.AffineTransform();
        setGeometry((com.vividsolutions.jts.geom.Geometry) a0);
    }
    public void setGeometry(com.vividsolutions.jts.geom.Geometry a0) {
        geometry = a0;
        shape = a0 == null ? new java.awt.geom.Path2D.Double() : transform.createTransformedShape(new com.vividsolutions.jts.awt.ShapeWriter().toShape(a0));
    }
    public java.lang.Object getGeometry() { return geometry; }
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform a0, double a1) { return shape.getPathIterator(a0, a1); }
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform a0) { return shape.getPathIterator(a0); }
    public boolean contains(java.awt.geom.Rectangle2D a0) { return shape.contains(a0); }
    public boolean contains(double a0, double a1, double a2, double a3) { return shape.contains(a0, a1, a2, a3); }
    public boolean intersects(java.awt.geom.Rectangle2D a0) { return shape.intersects(a0); }
    public boolean intersects(double a0, double a1, double a2, double a3) { return shape.intersects(a0, a1, a2, a3); }
    public boolean contains(java.awt.geom.Point2D a0) { return shape.contains(a0); }
    public boolean contains(double a0, double a1) { return shape.contains(a0, a1); }
    public java.awt.geom.Rectangle2D getBounds2D() { return shape.getBounds2D(); }
    public java.awt.Rectangle getBounds() { return shape.getBounds(); }
}
