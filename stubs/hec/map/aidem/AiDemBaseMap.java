/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. ESRI float grids (.flt with its .hdr) and GeoTIFF grids (.tif, read
 * through the GeoTools GeoTIFF reader: band 0, square cells) are read for real: value at a point,
 * cell size, extent, no-data value, minimum and maximum.
 */
package hec.map.aidem;

/** A grid of cells (rows from the top) with its lower-left corner, cell size and no-data value. */
public class AiDemBaseMap extends hec.map.MapObject {
    protected int ncols, nrows;
    protected double xll, yll, cellSize = 1, noData = -9999;
    protected float[] cells;
    protected double min = java.lang.Double.NaN, max = java.lang.Double.NaN;
    public AiDemBaseMap() {}
    public double getMaximumElevation() { return max; }
    public double getMinimumElevation() { return min; }
    public double getCellSize() { return cellSize; }
    public double getNoDataValue() { return noData; }
    private java.io.File file(java.lang.String ext) {
        java.lang.String p = getMapIdentifier() != null ? getMapIdentifier().getPath() : null;
        if (p == null) return null;
        int dot = p.lastIndexOf('.');
        return new java.io.File((dot > p.lastIndexOf(java.io.File.separatorChar) ? p.substring(0, dot) : p) + "." + ext);
    }
    /** Reads the .hdr (ncols, nrows, xllcorner/xllcenter, yllcorner/yllcenter, cellsize, nodata_value, byteorder) and the .flt, or the .tif. */
    public void load() throws java.io.IOException {
        if (cells != null) return;
        java.lang.String path = getMapIdentifier() != null ? getMapIdentifier().getPath() : null;
        if (path != null && path.toLowerCase().matches(".*\\.tiff?")) loadTiff(new java.io.File(path));
        else loadFlt();
        min = java.lang.Double.POSITIVE_INFINITY;
        max = java.lang.Double.NEGATIVE_INFINITY;
        for (float v : cells) {
            if (v == (float) noData || java.lang.Float.isNaN(v)) continue;
            min = java.lang.Math.min(min, v);
            max = java.lang.Math.max(max, v);
        }
        hec.map.WorldRect r = new hec.map.WorldRect();
        r.init(xll, yll + nrows * cellSize, xll + ncols * cellSize, yll);
        setExtent(r);
    }
    private void loadTiff(java.io.File tif) throws java.io.IOException {
        org.geotools.coverage.grid.io.AbstractGridFormat format = org.geotools.coverage.grid.io.GridFormatFinder.findFormat(tif);
        org.geotools.coverage.grid.GridCoverage2D coverage = format.getReader(tif).read(null);
        java.awt.image.Raster raster = coverage.getRenderedImage().getData();
        org.geotools.geometry.Envelope2D env = coverage.getEnvelope2D();
        ncols = raster.getWidth();
        nrows = raster.getHeight();
        cellSize = env.getWidth() / ncols;
        xll = env.getMinX();
        yll = env.getMinY();
        java.lang.Object nd = coverage.getProperty("GC_NODATA");
        if (nd != null) noData = ((java.lang.Number) nd).doubleValue();
        float[] values = new float[ncols * nrows];
        raster.getSamples(raster.getMinX(), raster.getMinY(), ncols, nrows, 0, values);
        cells = values;
    }
    private void loadFlt() throws java.io.IOException {
        java.io.File hdr = file("hdr"), flt = file("flt");
        if (hdr == null || !hdr.isFile() || !flt.isFile()) throw new java.io.IOException("No ESRI float grid at " + (flt != null ? flt : "(no path)"));
        java.util.Map<java.lang.String, java.lang.String> h = new java.util.HashMap<>();
        for (java.lang.String line : java.nio.file.Files.readAllLines(hdr.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
            java.lang.String[] kv = line.trim().split("\\s+");
            if (kv.length >= 2) h.put(kv[0].toLowerCase(), kv[1]);
        }
        ncols = java.lang.Integer.parseInt(h.get("ncols"));
        nrows = java.lang.Integer.parseInt(h.get("nrows"));
        cellSize = java.lang.Double.parseDouble(h.get("cellsize"));
        xll = h.containsKey("xllcorner") ? java.lang.Double.parseDouble(h.get("xllcorner")) : java.lang.Double.parseDouble(h.get("xllcenter")) - cellSize / 2;
        yll = h.containsKey("yllcorner") ? java.lang.Double.parseDouble(h.get("yllcorner")) : java.lang.Double.parseDouble(h.get("yllcenter")) - cellSize / 2;
        noData = h.containsKey("nodata_value") ? java.lang.Double.parseDouble(h.get("nodata_value")) : -9999;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(flt.toPath()));
        b.order("msbfirst".equalsIgnoreCase(h.get("byteorder")) ? java.nio.ByteOrder.BIG_ENDIAN : java.nio.ByteOrder.LITTLE_ENDIAN);
        if (b.limit() < 4L * ncols * nrows) throw new java.io.IOException("Short grid file " + flt);
        cells = new float[ncols * nrows];
        b.asFloatBuffer().get(cells);
    }
    public void unload() { cells = null; }
    /** The cell value at a point; the no-data value outside the grid. */
    public float getElevation(hec.map.WorldPt pt) { return value(pt.e, pt.n); }
    /** The cell values at points given as northings and eastings. */
    public float[] getElevation(double[] eastings, double[] northings) {
        float[] v = new float[eastings.length];
        for (int i = 0; i < v.length; i++) v[i] = value(northings[i], eastings[i]);
        return v;
    }
    protected float value(double e, double n) {
        if (cells == null) {
            try {
                load();
            } catch (java.io.IOException ex) {
                return (float) noData;
            }
        }
        int col = (int) java.lang.Math.floor((e - xll) / cellSize);
        int row = (int) java.lang.Math.floor((yll + nrows * cellSize - n) / cellSize);
        return col < 0 || row < 0 || col >= ncols || row >= nrows ? (float) noData : cells[row * ncols + col];
    }
    public java.lang.String getName() {
        java.io.File f = file("flt");
        return f != null ? f.getName().replaceFirst("\\.flt$", "") : null;
    }
    public hec.map.MapIdentifier getMapIdentifier() { return super.getMapIdentifier(); }
}
