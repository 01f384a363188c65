/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A plot: its
 * viewports, made from a PlotLayout or from data sets and their line properties
 * (buildComponents, setPlotObjects), stacked in the panel (its own layout, whatever layout a form
 * set), each drawing its curves, axis labels and, while its legend is visible, a legend; the
 * data sets are its plot objects. It prints as one page.
 */
package hec.gfx2d;

public class G2dPanel extends javax.swing.JPanel {
    private hec.gfx2d.Viewport[] viewports = new hec.gfx2d.Viewport[0];
    private java.lang.Object title;
    public G2dPanel() { super(new java.awt.GridLayout(0, 1)); setPreferredSize(new java.awt.Dimension(500, 300)); }
    protected hec.gfx2d.G2dDialog createPopupPlot() { return null; }
    public void buildComponents(hec.gfx2d.PlotLayout layout) {
        removeAll();
        setLayout(new java.awt.GridLayout(0, 1));
        viewports = new hec.gfx2d.Viewport[layout.viewports.size()];
        for (int i = 0; i < viewports.length; i++) {
            viewports[i] = new hec.gfx2d.Viewport(layout.viewports.get(i));
            viewports[i].hasLegend = layout.hasLegend;
            add(viewports[i]);
        }
        if (layout.title != null) title = layout.title;
        revalidate();
        repaint();
    }
    public void showPopupPlot() {}
    public java.util.Vector getPlotObjects() {
        java.util.Vector v = new java.util.Vector();
        for (hec.gfx2d.Viewport vp : viewports) for (java.lang.Object[] c : vp.curves) v.add(c[2]);
        return v;
    }
    /** One viewport with a curve for each data set of the list. */
    public void setPlotObjects(java.util.List plotObjects) { buildComponents(plotObjects, null); }
    public void configurePanel(hec.gfx2d.G2dPanelProp a0) {}
    public void setIgnorePopupPlotEvents(boolean a0) {}
    /** A list of data sets: as setPlotObjects. */
    public void buildComponents(java.lang.Object dataList) { if (dataList instanceof java.util.List) buildComponents((java.util.List) dataList, null); }
    /** The tic settings of the first viewport's axis by index, as getViewportAxis; none before the plot is built. */
    public hec.gfx2d.AxisTics getAxisTics(int a0) { return viewports.length == 0 ? null : viewports[0].getAxisTics(new java.lang.String[] {"x1", "x2", "y1", "y2"}[a0]); }
    public void setDirty() {}
    public hec.gfx2d.Viewport[] getViewports() { return viewports; }
    /** The viewport's axis by index: 0 x1, 1 x2, 2 y1, 3 y2. */
    public hec.geometry.Axis getViewportAxis(hec.gfx2d.Viewport viewport, int axis) { return viewport.getAxis(new java.lang.String[] {"x1", "x2", "y1", "y2"}[axis]); }
    public void clearPanel() {}
    /** One viewport of the data sets (on y1), each with the line properties at its index. */
    public void buildComponents(java.util.List dataList, java.util.List properties) {
        hec.gfx2d.PlotLayout layout = new hec.gfx2d.PlotLayout();
        hec.gfx2d.ViewportLayout vp = layout.addViewport();
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            vp.addCurve("Y1", dataList.get(i), properties != null && i < properties.size() ? (hec.gfx2d.G2dLineProperties) properties.get(i) : null);
        }
        buildComponents(layout);
    }
    public void setLegendVisible(boolean legendVisible) { _legendPanel.setVisible(legendVisible); }
    private final hec.gfx2d.LegendPanel _legendPanel = new hec.gfx2d.LegendPanel();
    /** The legend of the plot. */
    public hec.gfx2d.LegendPanel getLegendPanel() { return _legendPanel; }
    /** Page 0: the plot scaled into the page's printable area; no other page. */
    public int print(java.awt.Graphics graphics, java.awt.print.PageFormat pageFormat, int pageIndex) {
        if (pageIndex > 0) return java.awt.print.Printable.NO_SUCH_PAGE;
        java.awt.Graphics2D g = (java.awt.Graphics2D) graphics.create();
        g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        double scale = java.lang.Math.min(pageFormat.getImageableWidth() / java.lang.Math.max(1, getWidth()), pageFormat.getImageableHeight() / java.lang.Math.max(1, getHeight()));
        g.scale(scale, scale);
        printAll(g);
        g.dispose();
        return java.awt.print.Printable.PAGE_EXISTS;
    }
    public void paintGfx(java.awt.Graphics a0) {}
    public void paintGfx() { repaint(); }
    public void setTitle(java.lang.Object value) { title = value; }
    public static java.awt.Color[] getLineColors() {
        return new java.awt.Color[] {java.awt.Color.BLUE, java.awt.Color.RED, new java.awt.Color(0, 128, 0), java.awt.Color.MAGENTA, java.awt.Color.ORANGE, java.awt.Color.BLACK};
    }
    public boolean ignorePopupPlotEvent() { return false; }
    public java.lang.String getTitle() { return title == null ? null : title.toString(); }
    public hec.geometry.Scale[] getScales() { return null; }
    public void setDisplayUnitsSystem(int a0) {}
    /** The label of the first viewport's axis by index, as getViewportAxis. */
    public hec.gfx2d.AxisLabel getAxisLabel(int axis) { return viewports.length == 0 ? null : viewports[0].getAxisLabel(new java.lang.String[] {"x1", "x2", "y1", "y2"}[axis]); }
}
