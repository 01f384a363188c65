/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A grid read from a GeoTIFF: its image, the world position of its upper-left corner and its cell
 * size (rows run north to south), and its no-data value if it has one (property "GC_NODATA");
 * evaluate gives the band values of the cell a world point falls in; getRenderableImage hands on
 * the image as it is.
 */
package org.geotools.coverage.grid;

public class GridCoverage2D {
    private java.awt.image.RenderedImage _image;
    private GridGeometry2D _geometry;
    private org.opengis.referencing.crs.CoordinateReferenceSystem _crs;
    private java.lang.Double _noData;
    public GridCoverage2D() {}
    public GridCoverage2D(java.awt.image.RenderedImage image, double west, double north, double cellX, double cellY, org.opengis.referencing.crs.CoordinateReferenceSystem crs) {
        this(image, west, north, cellX, cellY, crs, null);
    }
    public GridCoverage2D(java.awt.image.RenderedImage image, double west, double north, double cellX, double cellY, org.opengis.referencing.crs.CoordinateReferenceSystem crs, java.lang.Double noData) {
        _image = image;
        _geometry = new GridGeometry2D(image.getWidth(), image.getHeight(), west, north, cellX, cellY);
        _crs = crs;
        _noData = noData;
    }
    /** "GC_NODATA": the no-data value (a Double), null when the grid has none. */
    public java.lang.Object getProperty(java.lang.String key) { return "GC_NODATA".equals(key) ? _noData : null; }
    public java.awt.image.RenderedImage getRenderedImage() { return _image; }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return _crs; }
    public org.opengis.geometry.Envelope getEnvelope() {
        org.geotools.geometry.Envelope2D e = getEnvelope2D();
        return e == null ? null : new org.opengis.geometry.Envelope(e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY());
    }
    /**
     * Does nothing here, where GeoTools' dispose releases the coverage's image and returns whether
     * it could.
     */
    public void dispose(boolean a0) {}
    public org.geotools.coverage.grid.GridGeometry2D getGridGeometry() { return _geometry; }
    @SuppressWarnings("unchecked")
    public <R extends java.io.Serializable> R evaluate(java.awt.geom.Point2D point, java.lang.Object destination) {
        int[] cell = _geometry == null ? null : _geometry.worldToCell(point.getX(), point.getY());
        // A point outside the grid throws the plain CannotEvaluateException here, where GeoTools
        // throws its subclass PointOutsideCoverageException.
        if (cell == null) throw new org.opengis.coverage.CannotEvaluateException();
        java.awt.image.Raster raster = _image.getData(new java.awt.Rectangle(cell[0], cell[1], 1, 1));
        int bands = raster.getNumBands();
        if (destination instanceof float[]) {
            float[] out = ((float[]) destination).length >= bands ? (float[]) destination : new float[bands];
            for (int b = 0; b < bands; b++) out[b] = raster.getSampleFloat(cell[0], cell[1], b);
            return (R) out;
        }
        if (destination instanceof int[]) {
            int[] out = ((int[]) destination).length >= bands ? (int[]) destination : new int[bands];
            for (int b = 0; b < bands; b++) out[b] = raster.getSample(cell[0], cell[1], b);
            return (R) out;
        }
        double[] out = destination instanceof double[] && ((double[]) destination).length >= bands ? (double[]) destination : new double[bands];
        for (int b = 0; b < bands; b++) out[b] = raster.getSampleDouble(cell[0], cell[1], b);
        return (R) out;
    }
    /** The band values as ints (a new array when destination is null or too short). */
    public int[] evaluate(java.awt.geom.Point2D point, int[] destination) { return evaluate(point, (java.lang.Object) (destination == null ? new int[0] : destination)); }
    /** The image as a renderable image whose renderings are the image itself (the axes are ignored). */
    public java.awt.image.renderable.RenderableImage getRenderableImage(int a0, int a1) {
        return new java.awt.image.renderable.RenderableImage() {
            public java.util.Vector<java.awt.image.renderable.RenderableImage> getSources() { return null; }
            public java.lang.Object getProperty(java.lang.String name) { return GridCoverage2D.this.getProperty(name); }
            public java.lang.String[] getPropertyNames() { return new java.lang.String[] {"GC_NODATA"}; }
            public boolean isDynamic() { return false; }
            public float getWidth() { return _image.getWidth(); }
            public float getHeight() { return _image.getHeight(); }
            public float getMinX() { return 0; }
            public float getMinY() { return 0; }
            public java.awt.image.RenderedImage createScaledRendering(int w, int h, java.awt.RenderingHints hints) { return _image; }
            public java.awt.image.RenderedImage createDefaultRendering() { return _image; }
            public java.awt.image.RenderedImage createRendering(java.awt.image.renderable.RenderContext context) { return _image; }
        };
    }
    public org.geotools.geometry.Envelope2D getEnvelope2D() { return _geometry == null ? null : _geometry.getEnvelope2D(); }
}
