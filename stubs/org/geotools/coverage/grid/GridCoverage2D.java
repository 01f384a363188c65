/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.coverage.grid;

public class GridCoverage2D {
    public GridCoverage2D() {}
    public java.awt.image.RenderedImage getRenderedImage() { return null; }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public org.opengis.geometry.Envelope getEnvelope() { return null; }
    public void dispose(boolean a0) {}
    public org.geotools.coverage.grid.GridGeometry2D getGridGeometry() { return null; }
    public <R extends java.io.Serializable> R evaluate(java.awt.geom.Point2D a0, java.lang.Object a1) { return null; }
    public java.awt.image.renderable.RenderableImage getRenderableImage(int a0, int a1) { return null; }
    public org.geotools.geometry.Envelope2D getEnvelope2D() { return null; }
}
