/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Two coverage operations: "MultiplyConst" (each cell times the constant of its band, no-data
 * cells kept) and "Resample" (the grid into another coordinate system, same number of cells,
 * nearest neighbour; the grid itself where the systems are the same).
 */
package org.geotools.coverage.processing;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.geometry.Envelope2D;

public class CoverageProcessor {
    private static final CoverageProcessor INSTANCE = new CoverageProcessor();
    public CoverageProcessor() {}
    public CoverageProcessor(java.lang.Object a0) {}
    public static org.geotools.coverage.processing.CoverageProcessor getInstance() { return INSTANCE; }
    public org.opengis.coverage.processing.Operation getOperation(java.lang.String operationName) {
        if ("MultiplyConst".equalsIgnoreCase(operationName)) return new org.opengis.coverage.processing.Operation("MultiplyConst", "Source", "constants");
        // The grid geometry and interpolation type are never read: resampling here is always
        // nearest neighbour.
        if ("Resample".equalsIgnoreCase(operationName)) return new org.opengis.coverage.processing.Operation("Resample", "Source", "CoordinateReferenceSystem", "GridGeometry", "InterpolationType");
        // GeoTools throws OperationNotFoundException here.
        throw new java.lang.IllegalArgumentException("No coverage operation " + operationName);
    }
    /**
     * The hints are ignored here, where GeoTools uses them in the operation.
     */
    public org.geotools.coverage.grid.GridCoverage2D doOperation(org.opengis.parameter.ParameterValueGroup parameters, org.geotools.factory.Hints a1) { return doOperation(parameters); }
    public org.geotools.coverage.grid.GridCoverage2D doOperation(org.opengis.parameter.ParameterValueGroup parameters) {
        GridCoverage2D source = (GridCoverage2D) parameters.parameter("Source").getValue();
        return "MultiplyConst".equals(parameters.getName()) ? multiply(source, (double[]) parameters.parameter("constants").getValue())
                : resample(source, (org.opengis.referencing.crs.CoordinateReferenceSystem) parameters.parameter("CoordinateReferenceSystem").getValue());
    }

    private static GridCoverage2D multiply(GridCoverage2D source, double[] constants) {
        RenderedImage image = source.getRenderedImage();
        Raster in = image.getData();
        WritableRaster out = in.createCompatibleWritableRaster();
        java.lang.Double noData = (java.lang.Double) source.getProperty("GC_NODATA");
        for (int b = 0; b < in.getNumBands(); b++) {
            double k = constants[java.lang.Math.min(b, constants.length - 1)];
            for (int r = 0; r < in.getHeight(); r++) {
                for (int c = 0; c < in.getWidth(); c++) {
                    double v = in.getSampleDouble(in.getMinX() + c, in.getMinY() + r, b);
                    boolean empty = java.lang.Double.isNaN(v) || noData != null && (float) v == noData.floatValue();
                    out.setSample(c, r, b, empty ? v : v * k);
                }
            }
        }
        return copy(source, new BufferedImage(image.getColorModel(), out, false, null), source.getEnvelope2D(), source.getCoordinateReferenceSystem());
    }

    private static GridCoverage2D resample(GridCoverage2D source, org.opengis.referencing.crs.CoordinateReferenceSystem target) {
        org.opengis.referencing.crs.CoordinateReferenceSystem from = source.getCoordinateReferenceSystem();
        if (target == null || from == null || org.geotools.referencing.CRS.equalsIgnoreMetadata(from, target)) return source;
        hec.map.crs.CoordinateReferenceSystem hFrom = hec.map.crs.CRS.getDefault().parseWkt(from.toWKT());
        hec.map.crs.CoordinateReferenceSystem hTo = hec.map.crs.CRS.getDefault().parseWkt(target.toWKT());
        hec.map.crs.Transform forward = hec.map.crs.CRS.getDefault().findTransform(hFrom, hTo, true);
        hec.map.crs.Transform back = hec.map.crs.CRS.getDefault().findTransform(hTo, hFrom, true);
        RenderedImage image = source.getRenderedImage();
        int w = image.getWidth(), h = image.getHeight();
        Envelope2D env = source.getEnvelope2D();
        // the target extent: the source's corners and edge midpoints converted
        double minX = java.lang.Double.POSITIVE_INFINITY, minY = minX, maxX = java.lang.Double.NEGATIVE_INFINITY, maxY = maxX;
        for (double fx = 0; fx <= 1; fx += 0.5) {
            for (double fy = 0; fy <= 1; fy += 0.5) {
                double[] p = forward.transform(env.getMinX() + fx * env.getWidth(), env.getMinY() + fy * env.getHeight(), null);
                minX = java.lang.Math.min(minX, p[0]);
                maxX = java.lang.Math.max(maxX, p[0]);
                minY = java.lang.Math.min(minY, p[1]);
                maxY = java.lang.Math.max(maxY, p[1]);
            }
        }
        double cellX = (maxX - minX) / w, cellY = (maxY - minY) / h;
        double srcCellX = env.getWidth() / w, srcCellY = env.getHeight() / h;
        Raster in = image.getData();
        WritableRaster out = in.createCompatibleWritableRaster();
        java.lang.Double noData = (java.lang.Double) source.getProperty("GC_NODATA");
        double empty = noData != null ? noData : java.lang.Double.NaN;
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                double[] p = back.transform(minX + (c + 0.5) * cellX, maxY - (r + 0.5) * cellY, null);
                int sc = (int) java.lang.Math.floor((p[0] - env.getMinX()) / srcCellX);
                int sr = (int) java.lang.Math.floor((env.getMaxY() - p[1]) / srcCellY);
                boolean inside = sc >= 0 && sr >= 0 && sc < w && sr < h;
                for (int b = 0; b < in.getNumBands(); b++) {
                    out.setSample(c, r, b, inside ? in.getSampleDouble(in.getMinX() + sc, in.getMinY() + sr, b) : empty);
                }
            }
        }
        return copy(source, new BufferedImage(image.getColorModel(), out, false, null), new Envelope2D(minX, minY, maxX - minX, maxY - minY), target);
    }

    private static GridCoverage2D copy(GridCoverage2D source, RenderedImage image, Envelope2D env, org.opengis.referencing.crs.CoordinateReferenceSystem crs) {
        return new GridCoverage2D(image, env.getMinX(), env.getMaxY(), env.getWidth() / image.getWidth(), env.getHeight() / image.getHeight(), crs,
                (java.lang.Double) source.getProperty("GC_NODATA"));
    }
}
