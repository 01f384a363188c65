/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One plot area of a G2dPanel: it draws its curves
 * (paired data sets, table data, paired values, arrays and time series; a data class mapped to a
 * glyph with G2dGlyphFactory through that glyph), each on its own x and y axis range ("Log" axes by
 * the logarithm, "Probability" axes by the standard normal quantile, most likely at the left or
 * bottom; reversed axes flipped), and repaints when an observable data set says it changed; it keeps
 * its axes, tics, glyphs and y-axis markers and draws the markers at their values, its x1 and y1
 * axis labels and (when its plot has a visible legend) its named curves' names.
 */
package hec.gfx2d;

public class Viewport extends javax.swing.JViewport {
    final java.util.List<java.lang.Object[]> curves = new java.util.ArrayList<>();
    private final java.util.Map<java.lang.String, hec.geometry.Axis> axes = new java.util.HashMap<>();
    private final java.util.Map<java.lang.String, java.lang.String> axisTypes = new java.util.HashMap<>();
    private final java.util.Set<java.lang.String> reversedAxes = new java.util.HashSet<>();
    boolean hasLegend = true;
    public Viewport() {}
    Viewport(hec.gfx2d.ViewportLayout layout) {
        curves.addAll(layout.curves);
        axisTypes.putAll(layout.axisTypes);
        reversedAxes.addAll(layout.reversedAxes);
        for (java.util.Map.Entry<java.lang.String, java.lang.String> e : layout.axisLabels.entrySet()) getAxisLabel(e.getKey()).setText(e.getValue());
        for (java.lang.Object[] c : curves) if (c[2] instanceof java.util.Observable) ((java.util.Observable) c[2]).addObserver((o, arg) -> repaint());
    }
    /** The viewport's axis of that name ("x1", "y1", "y2"), made on first use. */
    public hec.geometry.Axis getAxis(java.lang.String axisName) {
        return axes.computeIfAbsent(axisName.toLowerCase(), k -> {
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
                hec.geometry.WorldRect r = glyph(c[2]) != null && c[2] instanceof hec.gfx2d.G2dData ? ((hec.gfx2d.G2dData) c[2]).getBounds() : null;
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
                    double wx = world((java.lang.String) c[0], pds.xdata[i]), wy = world((java.lang.String) c[1], y[i]);
                    if (!Double.isFinite(wx) || !Double.isFinite(wy)) continue;
                    grow(ranges, (java.lang.String) c[0], wx);
                    grow(ranges, (java.lang.String) c[1], wy);
                }
            }
        }
        for (java.lang.Object m : markers) {
            double v = world("y1", ((hec.gfx2d.G2dMarkerLine) m).value);
            if (ranges.containsKey("y1") && Double.isFinite(v)) grow(ranges, "y1", v);
        }
        java.lang.String xLabel = axisLabel("x1", true), yLabel = axisLabel("y1", false);
        int fh = g2.getFontMetrics().getHeight();
        int left = 10 + (yLabel != null ? fh : 0);
        int w = getWidth() - left - 10, h = getHeight() - 20 - (xLabel != null ? fh : 0);
        java.util.List<java.lang.Object[]> legend = new java.util.ArrayList<>();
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
                    glyph.rect = new java.awt.Rectangle(left, 10, w, h);
                    glyph.draw(g2);
                }
                continue;
            }
            for (int k = 0; xr != null && yr != null && k < pds.getCurveCount(); k++, n++) {
                if (!pds.isCurveDrawn(k)) continue;
                java.awt.Color[] colors = hec.gfx2d.G2dPanel.getLineColors();
                g2.setColor(p != null && p._lineColor instanceof java.awt.Color ? (java.awt.Color) p._lineColor : colors[n % colors.length]);
                java.lang.String name = name(c[2]);
                if (name != null && k == 0) legend.add(new java.lang.Object[] {name, g2.getColor()});
                double[] y = pds.getYValues(k);
                int lastX = 0, lastY = 0;
                boolean have = false;
                for (int i = 0; y != null && i < pds.xdata.length && i < y.length; i++) {
                    double wx = world((java.lang.String) c[0], pds.xdata[i]), wy = world((java.lang.String) c[1], y[i]);
                    if (!Double.isFinite(wx) || !Double.isFinite(wy)) continue;
                    int px = left + position((java.lang.String) c[0], (wx - xr[0]) / (xr[1] - xr[0]), w);
                    int py = 10 + h - position((java.lang.String) c[1], (wy - yr[0]) / (yr[1] - yr[0]), h);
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
        double[] yr = ranges.get("y1");
        for (java.lang.Object m : markers) {
            hec.gfx2d.G2dMarkerLine line = (hec.gfx2d.G2dMarkerLine) m;
            hec.gfx2d.G2dMarkerProperties mp = line.getProperties();
            double v = world("y1", line.value);
            if (yr == null || mp == null || !Double.isFinite(v)) continue;
            int py = 10 + h - position("y1", (v - yr[0]) / (yr[1] - yr[0]), h);
            java.awt.Stroke stroke = g2.getStroke();
            if (mp.linePattern instanceof float[]) g2.setStroke(new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10, (float[]) mp.linePattern, 0));
            g2.setColor(mp.lineColor);
            g2.drawLine(left, py, left + w, py);
            g2.setStroke(stroke);
            if (mp.drawLabel && mp.label != null) g2.drawString(mp.label, left + 2, py - 2);
        }
        g2.setColor(getForeground());
        if (xLabel != null) g2.drawString(xLabel, left + (w - g2.getFontMetrics().stringWidth(xLabel)) / 2, getHeight() - 10);
        if (yLabel != null) {
            java.awt.geom.AffineTransform t = g2.getTransform();
            g2.translate(10 + g2.getFontMetrics().getAscent(), 10 + (h + g2.getFontMetrics().stringWidth(yLabel)) / 2);
            g2.rotate(-java.lang.Math.PI / 2);
            g2.drawString(yLabel, 0, 0);
            g2.setTransform(t);
        }
        if (legend.isEmpty() || !hasLegend || getParent() instanceof hec.gfx2d.G2dPanel && !((hec.gfx2d.G2dPanel) getParent()).getLegendPanel().visible) return;
        int lw = 0;
        for (java.lang.Object[] e : legend) lw = java.lang.Math.max(lw, g2.getFontMetrics().stringWidth((java.lang.String) e[0]));
        int lx = left + w - lw - 30, ly = 12;
        g2.setColor(getBackground());
        g2.fillRect(lx, ly, lw + 28, legend.size() * fh + 4);
        g2.setColor(getForeground());
        g2.drawRect(lx, ly, lw + 28, legend.size() * fh + 4);
        for (java.lang.Object[] e : legend) {
            ly += fh;
            g2.setColor((java.awt.Color) e[1]);
            g2.drawLine(lx + 4, ly - fh / 3, lx + 20, ly - fh / 3);
            g2.setColor(getForeground());
            g2.drawString((java.lang.String) e[0], lx + 24, ly - g2.getFontMetrics().getDescent() + 2);
        }
    }
    /** A value as placed on the axis of that name: its logarithm on a "Log" axis, minus its standard normal quantile on a "Probability" one (NaN outside their domains). */
    private double world(java.lang.String axis, double v) {
        java.lang.String type = axisTypes.get(axis);
        if ("Log".equalsIgnoreCase(type)) return v > 0 ? java.lang.Math.log10(v) : Double.NaN;
        if ("Probability".equalsIgnoreCase(type)) return v > 0 && v < 1 ? -new org.apache.commons.math3.distribution.NormalDistribution().inverseCumulativeProbability(v) : Double.NaN;
        return v;
    }
    /** Pixels from the axis's start for that fraction of its range, from its end when reversed. */
    private int position(java.lang.String axis, double fraction, int length) {
        return (int) ((reversedAxes.contains(axis) ? 1 - fraction : fraction) * length);
    }
    /** The axis's label: the one set, else the name the first data set on it gives its x (or y) axis. */
    private java.lang.String axisLabel(java.lang.String axis, boolean x) {
        java.lang.String label = labels.containsKey(axis) ? labels.get(axis).text : null;
        for (int i = 0; label == null && i < curves.size(); i++) {
            java.lang.Object[] c = curves.get(i);
            if (c[x ? 0 : 1].equals(axis) && c[2] instanceof hec.gfx2d.G2dData) label = x ? ((hec.gfx2d.G2dData) c[2]).getXAxisName() : ((hec.gfx2d.G2dData) c[2]).getYAxisName();
        }
        return label == null || label.isEmpty() ? null : label;
    }
    /** The name a data set is given (none for paired values whose glyph hides its legend item). */
    private java.lang.String name(java.lang.Object data) {
        java.lang.Object name = null;
        if (data instanceof hec.gfx2d.SimpleArray) name = ((hec.gfx2d.SimpleArray) data).name;
        if (data instanceof hec.gfx2d.TimeSeriesDataSet) name = ((hec.gfx2d.TimeSeriesDataSet) data).name;
        if (data instanceof hec.gfx2d.SimplePairedValuesData && !(glyph(data) instanceof hec.gfx2d.SimplePairedValuesDataGlyph && !((hec.gfx2d.SimplePairedValuesDataGlyph) glyph(data)).legendItemsVisible)) name = ((hec.gfx2d.SimplePairedValuesData) data).name;
        return name == null || name.toString().trim().isEmpty() ? null : name.toString().trim();
    }
    /** The glyph drawing a data object of a class mapped with G2dGlyphFactory, made on first use; null when unmapped. */
    private hec.gfx2d.G2dGlyph glyph(java.lang.Object data) {
        if (!dataGlyphs.containsKey(data)) dataGlyphs.put(data, hec.gfx2d.G2dGlyphFactory.createGlyph(this, data));
        return dataGlyphs.get(data);
    }
    /** The x values and curves a data object draws as, or null for other objects. */
    static hec.gfx2d.PairedDataSet dataSet(java.lang.Object data) {
        if (data instanceof hec.gfx2d.PairedDataSet) return (hec.gfx2d.PairedDataSet) data;
        hec.gfx2d.PairedDataSet d = new hec.gfx2d.PairedDataSet();
        if (data instanceof hec.gfx2d.SimpleJTableData) {
            hec.gfx2d.SimpleJTableData t = (hec.gfx2d.SimpleJTableData) data;
            d.xdata = t.xdata == null ? null : t.xdata[0];
            d.ydata = t.ydata;
        } else if (data instanceof hec.gfx2d.SimpleArray) {
            hec.gfx2d.SimpleArray a = (hec.gfx2d.SimpleArray) data;
            d.xdata = a.xdata;
            d.ydata = new double[][] {a.ydata};
        } else if (data instanceof hec.gfx2d.SimplePairedValuesData) {
            hec.model.PairedValues pv = ((hec.gfx2d.SimplePairedValuesData) data).pairedValues;
            hec.io.PairedDataContainer pdc = pv == null ? null : pv.getPairedDataContainer();
            d.xdata = pdc == null ? null : pdc.xOrdinates;
            d.ydata = pdc == null ? null : pdc.yOrdinates;
        } else if (data instanceof hec.gfx2d.TimeSeriesDataSet) {
            hec.io.TimeSeriesContainer tsc = ((hec.gfx2d.TimeSeriesDataSet) data)._data;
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
    public hec.gfx2d.AxisTics getAxisTics(java.lang.String axisName) {
        return tics.computeIfAbsent(axisName.toLowerCase(), k -> {
            hec.gfx2d.AxisTics axisTics = new hec.gfx2d.AxisTics();
            axisTics.axis = getAxis(k);
            return axisTics;
        });
    }
    public hec.geometry.Scale getScale() { return null; }
    /** The glyphs added to the viewport (the stand-in does not draw them). */
    public java.util.Vector getGlyphVector() { return glyphs; }
    private final java.util.Map<java.lang.String, hec.gfx2d.AxisLabel> labels = new java.util.HashMap<>();
    /** The label of the axis of that name, made on first use. */
    public hec.gfx2d.AxisLabel getAxisLabel(java.lang.String axisName) { return labels.computeIfAbsent(axisName.toLowerCase(), k -> new hec.gfx2d.AxisLabel()); }
    private final java.util.Vector<hec.gfx2d.G2dMarkerLine> markers = new java.util.Vector<>();
    /** Adds a marker line across the y axis at the value label (its label), with default properties. */
    public void addYAxisMarker(java.lang.String label) {
        hec.gfx2d.G2dMarkerLine line = new hec.gfx2d.G2dMarkerLine();
        try {
            line.value = java.lang.Double.parseDouble(label.trim());
        } catch (java.lang.RuntimeException e) {
            line.value = java.lang.Double.NaN;
        }
        hec.gfx2d.G2dMarkerProperties properties = new hec.gfx2d.G2dMarkerProperties();
        properties.setLabel(label);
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
