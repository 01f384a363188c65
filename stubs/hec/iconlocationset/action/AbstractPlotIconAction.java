/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. An icon popup action on the icon's DSS data sets (the active ones,
 * or all valid ones) over the time window of its tab: actionPerformed reads them on the action's
 * executor (IconUpdateService.readDssDataSets) and hands what was read to show(...) on the event
 * thread. The glyph it acts for is the icon glyph of the map panel last pressed.
 */
package hec.iconlocationset.action;

public class AbstractPlotIconAction extends javax.swing.AbstractAction {
    private java.util.concurrent.ExecutorService executor;
    private hec.iconlocationset.model.IconLocationSet set;
    private hec.iconlocationset.model.IconNode node;
    private hec.iconlocationset.TimeWindowProvider timeWindowProvider;
    private boolean justActive;
    private hec.iconlocationset.map.IconGlyph glyph;
    public AbstractPlotIconAction() {}
    public AbstractPlotIconAction(java.util.concurrent.ExecutorService executorService, hec.iconlocationset.model.IconLocationSet iconSet, hec.iconlocationset.model.IconNode iconNode, hec.iconlocationset.TimeWindowProvider provider, boolean activeOnly) {
        executor = executorService;
        set = iconSet;
        node = iconNode;
        timeWindowProvider = provider;
        justActive = activeOnly;
        hec.map.MapPanel pressed = hec.map.MapPanel.getPressedPanel();
        glyph = pressed == null ? null : (hec.iconlocationset.map.IconGlyph) pressed.findGlyphOfClass(hec.iconlocationset.map.IconGlyph.class.getName());
    }
    /** Reads the data sets, then shows them. */
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        setIconActive();
        setupPlotProperties();
        validateData();
        java.util.List refs = getDssDataSetNameList();
        java.lang.String window = getTimeWindowString().toString();
        executor.execute(() -> {
            java.util.List<hec.io.DataContainer> containers = new java.util.ArrayList<>();
            hec.iconlocationset.RetrieveStatus status = new hec.iconlocationset.RetrieveStatus();
            hec.iconlocationset.IconUpdateService.getDefault().readDssDataSets(refs, window, containers, status);
            javax.swing.SwingUtilities.invokeLater(() -> {
                if (containers.isEmpty()) {
                    javax.swing.JOptionPane.showMessageDialog(getJFrame(), "No data for " + node.getName() + " from " + window.replace(";", " to ") + "\n" + status.message, getValue(NAME).toString(), javax.swing.JOptionPane.WARNING_MESSAGE);
                } else {
                    show(containers);
                }
            });
        });
    }
    /** Shows the data read (none here; the plot and table actions show theirs). */
    protected void show(java.util.List<hec.io.DataContainer> a0) {}
    public void putValue(java.lang.String key, java.lang.String text) { super.putValue(key, text); }
    public javax.swing.JFrame getJFrame() { return com.rma.client.Browser.getBrowserFrame(); }
    public void setIconActive() {}
    public void setupPlotProperties() {}
    public void validateData() {}
    /** The icon's data sets as DSS records (file and pathname). */
    public java.util.List getDssDataSetNameList() {
        java.util.List<hec.heclib.dss.DataReference> refs = new java.util.ArrayList<>();
        for (java.lang.Object o : justActive ? node.getActiveDataNameList() : node.getAllValidDataNameList()) {
            hec.iconlocationset.model.TsDataSetName d = (hec.iconlocationset.model.TsDataSetName) o;
            if (!d.isCwmsTsId()) refs.add(new hec.heclib.dss.DataReference(d.getPathname(), d.filename()));
        }
        return refs;
    }
    /** The tab's time window, "start;end". */
    public java.lang.Object getTimeWindowString() {
        hec.heclib.util.HecTime start = new hec.heclib.util.HecTime(), end = new hec.heclib.util.HecTime();
        if (timeWindowProvider != null) timeWindowProvider.getTimeWindow(start, end);
        return start.dateAndTime(104) + ";" + end.dateAndTime(104);
    }
    public hec.iconlocationset.model.IconNode getIconNode() { return node; }
    public hec.iconlocationset.map.IconGlyph getIconGlyph() { return glyph; }
}
