/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The glyph of an IconLocationSet on a map panel: each icon drawn at
 * its map position (drawTSNode: its photo, else a gage dot, a frame when selected, its name and,
 * below it, the values its showValues flags ask for: each active data set's last value and its
 * time over the mode's time window), a
 * click selects the icon under the mouse (shift or control adds to the selection), a right press
 * shows the popup its mode (the tab's icon mode) makes for that icon, with Browse DSS... added
 * when the selected tab has a DSS browser (the records picked, their D part cleared, become data
 * sets of the icon), and
 * a double click runs the mode's double-click action; the tooltip is the icon's name and
 * description. An icon's active layer is the layer of its first active data set.
 */
package hec.iconlocationset.map;

public class IconGlyph extends hec.map.MapGlyph {
    private static final int RADIUS = 6;
    private hec.iconlocationset.cookies.Mode mode;
    private final java.util.List<hec.iconlocationset.model.IconNode> selected = new java.util.ArrayList<>();
    public IconGlyph() {}
    public IconGlyph(hec.map.MapPanel mapPanel, hec.iconlocationset.model.IconLocationSet iconLocationSet) { super(mapPanel, iconLocationSet); }
    public hec.iconlocationset.cookies.Mode getMode() { return mode; }
    @Override public void draw(java.awt.Graphics g, hec.map.MapScale scale) {
        if (getIconLocationSet() == null) return;
        for (java.lang.Object n : getIconLocationSet().getIconNodes()) {
            hec.iconlocationset.model.IconNode node = (hec.iconlocationset.model.IconNode) n;
            drawTSNode(g, scale, node, selected.contains(node), false, false);
        }
    }
    public void drawTSNode(java.awt.Graphics g, hec.map.MapScale mapScale, hec.iconlocationset.model.IconNode node, boolean highlighted, boolean a4, boolean a5) {
        hec.map.LocalPt p = new hec.map.LocalPt();
        mapScale.wp2lp(node.getLocation(), p);
        javax.swing.Icon icon = getIcon(node);
        int half = icon != null ? java.lang.Math.max(icon.getIconWidth(), icon.getIconHeight()) / 2 : RADIUS;
        if (icon != null) {
            icon.paintIcon(null, g, p.x - icon.getIconWidth() / 2, p.y - icon.getIconHeight() / 2);
        } else {
            g.setColor(new java.awt.Color(0, 102, 204));
            g.fillOval(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
            g.setColor(java.awt.Color.black);
            g.drawOval(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
        }
        if (highlighted) {
            g.setColor(java.awt.Color.red);
            g.drawRect(p.x - half - 2, p.y - half - 2, 2 * half + 4, 2 * half + 4);
        }
        g.setColor(java.awt.Color.black);
        g.drawString(node.getName(), p.x + half + 4, p.y + 4);
        int line = 1;
        for (java.lang.String text : valueTexts(node)) g.drawString(text, p.x + half + 4, p.y + 4 + line++ * g.getFontMetrics().getHeight());
    }
    /**
     * The texts of the values the icon's showValues flags ask for, one per active data set read
     * over the mode's time window (the whole record without one): its last value with units
     * (flag 0) and that value's time (flag 1).
     */
    private java.util.List<java.lang.String> valueTexts(hec.iconlocationset.model.IconNode node) {
        java.util.List<java.lang.String> out = new java.util.ArrayList<>();
        boolean[] show = node.getShowValues();
        if (show == null || !(show.length > 0 && show[0] || show.length > 1 && show[1])) return out;
        hec.iconlocationset.TimeWindowProvider twp = getMode() != null ? getMode().getTimeWindowProvider() : null;
        for (java.lang.Object o : node.getActiveDataNameList()) {
            hec.iconlocationset.model.TsDataSetName d = (hec.iconlocationset.model.TsDataSetName) o;
            if (d.isCwmsTsId()) continue;
            hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(d.filename(), d.getPathname());
            if (twp != null) {
                hec.heclib.util.HecTime start = new hec.heclib.util.HecTime(), end = new hec.heclib.util.HecTime();
                twp.getTimeWindow(start, end);
                id.setTimeWindow(start, end);
            }
            hec.io.TimeSeriesContainer tsc = com.rma.io.DssFileManagerImpl.getDssFileManager().readTS(id, true);
            if (tsc == null || tsc.numberValues == 0) continue;
            int last = tsc.numberValues - 1;
            java.lang.String text = show[0] ? (tsc.values[last] + " " + (tsc.units == null ? "" : tsc.units)).trim() : "";
            if (show.length > 1 && show[1]) text = (text + " " + tsc.getEndTime().dateAndTime(4)).trim();
            out.add(text);
        }
        return out;
    }
    /** The icon drawn at the screen point (topmost first); null when there is none. */
    private hec.iconlocationset.model.IconNode nodeAt(hec.map.LocalPt pt) {
        if (getIconLocationSet() == null || _mapPanel == null) return null;
        java.util.List<?> nodes = getIconLocationSet().getIconNodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            hec.iconlocationset.model.IconNode node = (hec.iconlocationset.model.IconNode) nodes.get(i);
            hec.map.LocalPt p = new hec.map.LocalPt();
            _mapPanel.scale().wp2lp(node.getLocation(), p);
            javax.swing.Icon icon = getIcon(node);
            int half = (icon != null ? java.lang.Math.max(icon.getIconWidth(), icon.getIconHeight()) / 2 : RADIUS) + 2;
            if (java.lang.Math.abs(p.x - pt.x) <= half && java.lang.Math.abs(p.y - pt.y) <= half) return node;
        }
        return null;
    }
    /** Makes the icon the selected one, unless it is selected already. */
    private void select(hec.iconlocationset.model.IconNode node) {
        if (selected.contains(node)) return;
        selected.clear();
        selected.add(node);
        _mapPanel.paintMap();
    }
    @Override public hec.lang.NamedType objectSelect(hec.map.LocalPt pt, int modifiers) {
        hec.iconlocationset.model.IconNode node = nodeAt(pt);
        boolean add = (modifiers & (java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.CTRL_MASK)) != 0;
        if (!add) selected.clear();
        if (node != null && !selected.remove(node)) selected.add(node);
        if (_mapPanel != null) _mapPanel.paintMap();
        if (node == null) return null;
        hec.lang.NamedType named = new hec.lang.NamedType();
        named.setName(node.getName());
        return named;
    }
    @Override public boolean objectPopupMenu(hec.map.LocalPt pt, int a1) {
        hec.iconlocationset.model.IconNode node = nodeAt(pt);
        hec.iconlocationset.cookies.Mode m = node != null ? getMode() : null;
        if (m == null) return false;
        select(node);
        javax.swing.JPopupMenu menu = m.createPopupMenu(this, node);
        if (menu == null) return false;
        hec.iconlocationset.cookies.DssBrowser browser = com.rma.util.globalcontextprovider.GlobalContext.getDefault().getLookup().lookup(hec.iconlocationset.cookies.DssBrowser.class);
        if (browser != null) {
            menu.addSeparator();
            javax.swing.JMenuItem browse = new javax.swing.JMenuItem("Browse DSS...");
            java.util.List<?> sets = node.getDataNameList();
            java.lang.String file = sets.isEmpty() ? getIconLocationSet().getFile().getParent() : ((hec.iconlocationset.model.TsDataSetName) sets.get(0)).filename();
            browse.addActionListener(e -> browser.browse(file, new DataSetAdder(node)));
            menu.add(browse);
        }
        menu.show((java.awt.Component) _mapPanel.viewport(), pt.x, pt.y);
        return true;
    }
    @Override public boolean objectDoubleClick(hec.map.LocalPt pt, int a1) {
        hec.iconlocationset.model.IconNode node = nodeAt(pt);
        hec.iconlocationset.cookies.Mode m = node != null ? getMode() : null;
        if (m == null) return false;
        select(node);
        m.doubleClickAction(this, node);
        return true;
    }
    @Override public java.lang.String getToolTipText(hec.map.WorldPt a0, java.awt.event.MouseEvent e) {
        hec.iconlocationset.model.IconNode node = nodeAt(new hec.map.LocalPt(e.getX(), e.getY()));
        if (node == null) return null;
        return node.getDescription() == null || node.getDescription().isEmpty() ? node.getName() : node.getName() + ": " + node.getDescription();
    }
    /** What the icons cover. */
    @Override public hec.map.WorldRect getBounds() { return getIconLocationSet() != null ? getIconLocationSet().getExtent() : null; }
    public java.util.List getSelectedObjects() { return new java.util.ArrayList<>(selected); }
    public hec.iconlocationset.properties.TSGlobalProperties getProperties() { return new hec.iconlocationset.properties.TSGlobalProperties(); }
    public java.lang.String getActiveLayerName(hec.iconlocationset.model.IconNode node) {
        java.util.List<?> active = node.getActiveDataNameList();
        return active.isEmpty() ? "" : ((hec.iconlocationset.model.TsDataSetName) active.get(0)).getLayer();
    }
    public void open() {}
    public javax.swing.Icon getIcon(hec.iconlocationset.model.IconNode node) { return node.getIcon(); }
    public hec.iconlocationset.model.IconLocationSet getIconLocationSet() { return (hec.iconlocationset.model.IconLocationSet) getMap(); }
    public java.lang.String getIconType() { return hec.iconlocationset.model.IconNode.SelectableIconTypes[0]; }
    /** Draws the icons again. */
    public void updatePlotIconsActions(boolean a0) { if (_mapPanel != null) _mapPanel.paintMap(); }
    public int getNumPlotIcons() { return 0; }
    public hec.iconlocationset.map.PlotIconBase getPlotIcon(int a0) { return null; }
    public void setMode(hec.iconlocationset.cookies.Mode mode) { this.mode = mode; }

    /** Takes the DSS records picked in the browser as data sets of the icon. */
    private class DataSetAdder implements hec.iconlocationset.cookies.DssBrowserListener {
        private final hec.iconlocationset.model.IconNode node;
        DataSetAdder(hec.iconlocationset.model.IconNode iconNode) { node = iconNode; }
        public void addPathnames(java.util.Vector records) {
            for (java.lang.Object o : records) {
                if (!(o instanceof hec.heclib.dss.DataReference)) continue;
                hec.heclib.dss.DataReference r = (hec.heclib.dss.DataReference) o;
                hec.heclib.dss.DSSPathname path = new hec.heclib.dss.DSSPathname(r.getPath());
                path.setDPart("");
                node.getDataNameList().add(new hec.iconlocationset.model.TsDataSetName(getIconLocationSet(), r.getFilename(), path.getPathname(), "", true));
            }
            node.setDirty(true, true);
        }
        public void replacePathnames(java.util.Vector records) {
            node.getDataNameList().clear();
            addPathnames(records);
        }
    }
}
