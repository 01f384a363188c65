/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.geometry.jts;

public class LiteShape implements java.awt.Shape {
    public LiteShape() {}
    public LiteShape(java.lang.Object a0, java.awt.geom.AffineTransform a1, boolean a2) {}
    public void setGeometry(com.vividsolutions.jts.geom.Geometry a0) {}
    public java.lang.Object getGeometry() { return null; }
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform a0, double a1) { return null; }
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform a0) { return null; }
    public boolean contains(java.awt.geom.Rectangle2D a0) { return false; }
    public boolean contains(double a0, double a1, double a2, double a3) { return false; }
    public boolean intersects(java.awt.geom.Rectangle2D a0) { return false; }
    public boolean intersects(double a0, double a1, double a2, double a3) { return false; }
    public boolean contains(java.awt.geom.Point2D a0) { return false; }
    public boolean contains(double a0, double a1) { return false; }
    public java.awt.geom.Rectangle2D getBounds2D() { return null; }
    public java.awt.Rectangle getBounds() { return null; }
}
