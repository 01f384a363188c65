/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class Viewport extends javax.swing.JViewport {
    final java.util.List<java.lang.Object[]> curves = new java.util.ArrayList<>();
    private final java.util.Map<java.lang.String, hec.geometry.Axis> axes = new java.util.HashMap<>();
    public Viewport() {}
    Viewport(hec.gfx2d.ViewportLayout a0) { curves.addAll(a0.curves); }
    /** The viewport's axis of that name ("x1", "y1", "y2"), made on first use. */
    public hec.geometry.Axis getAxis(java.lang.String a0) {
        return axes.computeIfAbsent(a0.toLowerCase(), k -> {
            hec.geometry.Axis axis = new hec.geometry.Axis();
            axis.setAxisProp(new hec.geometry.AxisProp());
            return axis;
        });
    }
    /** Each curve of each data set scaled into the viewport on its own y axis: lines and/or points. */
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        java.util.Map<java.lang.String, double[]> ranges = new java.util.HashMap<>();
        for (java.lang.Object[] c : curves) {
            if (!(c[2] instanceof hec.gfx2d.PairedDataSet)) continue;
            hec.gfx2d.PairedDataSet pds = (hec.gfx2d.PairedDataSet) c[2];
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
            if (!(c[2] instanceof hec.gfx2d.PairedDataSet)) continue;
            hec.gfx2d.PairedDataSet pds = (hec.gfx2d.PairedDataSet) c[2];
            hec.gfx2d.G2dLineProperties p = (hec.gfx2d.G2dLineProperties) c[3];
            double[] xr = ranges.get(c[0]), yr = ranges.get(c[1]);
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
                    if (p != null && java.lang.Boolean.TRUE.equals(p._drawPoints)) g2.fillRect(px - 2, py - 2, 5, 5);
                    lastX = px;
                    lastY = py;
                    have = true;
                }
            }
        }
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
