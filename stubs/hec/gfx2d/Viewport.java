/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One plot area of a G2dPanel: it draws its curves
 * (paired data sets, table data, paired values, arrays and time series; a data class mapped to a
 * glyph with G2dGlyphFactory through that glyph), each on its own x and y axis range, and repaints
 * when an observable data set says it changed; it keeps its axes, tics, glyphs and y-axis markers.
 */
package hec.gfx2d;

public class Viewport extends javax.swing.JViewport {
    final java.util.List<java.lang.Object[]> curves = new java.util.ArrayList<>();
    private final java.util.Map<java.lang.String, hec.geometry.Axis> axes = new java.util.HashMap<>();
    public Viewport() {}
    Viewport(hec.gfx2d.ViewportLayout a0) {
        curves.addAll(a0.curves);
        for (java.lang.Object[] c : curves) if (c[2] instanceof java.util.Observable) ((java.util.Observable) c[2]).addObserver((o, arg) -> repaint());
    }
    /** The viewport's axis of that name ("x1", "y1", "y2"), made on first use. */
    public hec.geometry.Axis getAxis(java.lang.String a0) {
        return axes.computeIfAbsent(a0.toLowerCase(), k -> {
            hec.geometry.Axis axis = new hec.geometry.Axis();
            axis.setAxisProp(new hec.geometry.AxisProp());
            return axis;
        });
    }
    private final java.util.Map<java.lang.Object, hec.gfx2d.G2dGlyph> dataGlyphs = new java.util.IdentityHashMap<>();
    /** Each curve of each data set scaled into the viewport on its own y axis: lines and/or points. */
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        java.util.Map<java.lang.String, double[]> ranges = new java.util.HashMap<>();
        for (java.lang.Object[] c : curves) {
            hec.gfx2d.PairedDataSet pds = dataSet(c[2]);
            if (pds == null) {
                hec.geometry.WorldRect r = glyph(c[2]) != null ? ((hec.gfx2d.G2dData) c[2]).getBounds() : null;
                if (r != null) {
                    grow(ranges, (java.lang.String) c[0], r.w);
                    grow(ranges, (java.lang.String) c[0], r.e);
                    grow(ranges, (java.lang.String) c[1], r.s);
                    grow(ranges, (java.lang.String) c[1], r.n);
                }
                continue;
            }
            for (int k = 0; k < pds.getCurveCount(); k++) {
                double[] y = pds.getYValues(k);
                for (int i = 0; pds.xdata != null && y != null && i < pds.xdata.length && i < y.length; i++) {
                    if (!Double.isFinite(y[i])) continue;
                    grow(ranges, (java.lang.String) c[0], pds.xdata[i]);
                    grow(ranges, (java.lang.String) c[1], y[i]);
                }
            }
        }
        int w = getWidth() - 20, h = getHeight() - 20;
        int n = 0;
        for (java.lang.Object[] c : curves) {
            hec.gfx2d.PairedDataSet pds = dataSet(c[2]);
            hec.gfx2d.G2dLineProperties p = (hec.gfx2d.G2dLineProperties) c[3];
            double[] xr = ranges.get(c[0]), yr = ranges.get(c[1]);
            if (pds == null) {
                hec.gfx2d.G2dGlyph glyph = glyph(c[2]);
                if (glyph != null && xr != null && yr != null) {
                    glyph.xr = xr;
                    glyph.yr = yr;
                    glyph.rect = new java.awt.Rectangle(10, 10, w, h);
                    glyph.draw(g2);
                }
                continue;
            }
            for (int k = 0; xr != null && yr != null && k < pds.getCurveCount(); k++, n++) {
                if (!pds.isCurveDrawn(k)) continue;
                java.awt.Color[] colors = hec.gfx2d.G2dPanel.getLineColors();
                g2.setColor(p != null && p._lineColor instanceof java.awt.Color ? (java.awt.Color) p._lineColor : colors[n % colors.length]);
                double[] y = pds.getYValues(k);
                int lastX = 0, lastY = 0;
                boolean have = false;
                for (int i = 0; y != null && i < pds.xdata.length && i < y.length; i++) {
                    if (!Double.isFinite(y[i])) continue;
                    int px = 10 + (int) ((pds.xdata[i] - xr[0]) / (xr[1] - xr[0]) * w);
                    int py = 10 + h - (int) ((y[i] - yr[0]) / (yr[1] - yr[0]) * h);
                    if (p == null || !java.lang.Boolean.FALSE.equals(p._drawLine)) {
                        if (have) g2.drawLine(lastX, lastY, px, py);
                    }
                    if (p != null && java.lang.Boolean.TRUE.equals(p._drawPoints)) {
                        java.awt.Color line = g2.getColor();
                        if (p._pointFillColor instanceof java.awt.Color) g2.setColor((java.awt.Color) p._pointFillColor);
                        g2.fillRect(px - 2, py - 2, 5, 5);
                        g2.setColor(line);
                    }
                    lastX = px;
                    lastY = py;
                    have = true;
                }
            }
        }
    }
    /** The glyph drawing a data object of a class mapped with G2dGlyphFactory, made on first use; null when unmapped. */
    private hec.gfx2d.G2dGlyph glyph(java.lang.Object a0) {
        if (!dataGlyphs.containsKey(a0)) dataGlyphs.put(a0, hec.gfx2d.G2dGlyphFactory.createGlyph(this, a0));
        return dataGlyphs.get(a0);
    }
    /** The x values and curves a data object draws as, or null for other objects. */
    static hec.gfx2d.PairedDataSet dataSet(java.lang.Object a0) {
        if (a0 instanceof hec.gfx2d.PairedDataSet) return (hec.gfx2d.PairedDataSet) a0;
        hec.gfx2d.PairedDataSet d = new hec.gfx2d.PairedDataSet();
        if (a0 instanceof hec.gfx2d.SimpleJTableData) {
            hec.gfx2d.SimpleJTableData t = (hec.gfx2d.SimpleJTableData) a0;
            d.xdata = t.xdata == null ? null : t.xdata[0];
            d.ydata = t.ydata;
        } else if (a0 instanceof hec.gfx2d.SimpleArray) {
            hec.gfx2d.SimpleArray a = (hec.gfx2d.SimpleArray) a0;
            d.xdata = a.xdata;
            d.ydata = new double[][] {a.ydata};
        } else if (a0 instanceof hec.gfx2d.SimplePairedValuesData) {
            hec.model.PairedValues pv = ((hec.gfx2d.SimplePairedValuesData) a0).pairedValues;
            hec.io.PairedDataContainer pdc = pv == null ? null : pv.getPairedDataContainer();
            d.xdata = pdc == null ? null : pdc.xOrdinates;
            d.ydata = pdc == null ? null : pdc.yOrdinates;
        } else if (a0 instanceof hec.gfx2d.TimeSeriesDataSet) {
            hec.io.TimeSeriesContainer tsc = ((hec.gfx2d.TimeSeriesDataSet) a0)._data;
            d.xdata = new double[tsc.times == null ? 0 : tsc.numberValues];
            for (int i = 0; i < d.xdata.length; i++) d.xdata[i] = tsc.times[i];
            d.ydata = new double[][] {tsc.values};
        } else {
            return null;
        }
        return d.xdata == null || d.ydata == null ? null : d;
    }
    private static void grow(java.util.Map<java.lang.String, double[]> ranges, java.lang.String axis, double v) {
        double[] r = ranges.computeIfAbsent(axis, k -> new double[] {v, v});
        r[0] = java.lang.Math.min(r[0], v);
        r[1] = java.lang.Math.max(r[1], v);
        if (r[1] == r[0]) r[1] = r[0] + 1;
    }
    public void addGraphLabelItem(hec.gfx2d.GfxLabelItem a0) {}
    private final java.util.Map<java.lang.String, hec.gfx2d.AxisTics> tics = new java.util.HashMap<>();
    private final java.util.Vector<java.lang.Object> glyphs = new java.util.Vector<>();
    /** The tic settings of the axis of that name, made on first use. */
    public hec.gfx2d.AxisTics getAxisTics(java.lang.String a0) { return tics.computeIfAbsent(a0.toLowerCase(), k -> new hec.gfx2d.AxisTics()); }
    public hec.geometry.Scale getScale() { return null; }
    /** The glyphs added to the viewport (the stand-in does not draw them). */
    public java.util.Vector getGlyphVector() { return glyphs; }
    public hec.gfx2d.AxisLabel getAxisLabel(java.lang.String a0) { return null; }
    private final java.util.Vector<hec.gfx2d.G2dMarkerLine> markers = new java.util.Vector<>();
    /** Adds a marker line across the y axis at the value a0 (its label), with default properties. */
    public void addYAxisMarker(java.lang.String a0) {
        hec.gfx2d.G2dMarkerLine line = new hec.gfx2d.G2dMarkerLine();
        hec.gfx2d.G2dMarkerProperties properties = new hec.gfx2d.G2dMarkerProperties();
        properties.setLabel(a0);
        line.setProperties(properties);
        markers.add(line);
    }
    /** The marker lines, in the order added. */
    public java.util.Vector getAxisMarkers() { return markers; }
    public void addMapLegendItem(hec.map.ColorContourLegendItem a0) {}
    public java.awt.Graphics getBufferedGraphics() { return null; }
    public void addMapLabelItem(hec.map.MapLabelItem a0) {}
    public void setDrawGrids(java.lang.Object a0) {}
    public int computeMapScale() { return 0; }
}
