/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map panel's tool bar: each map tool (ButtonGifStrings) is a toggle
 * button (its "up" icon, else its tooltip as text), one selected at a time; selecting one makes
 * its adapter the map panel's active tool. Tools are told apart by their adapter class, so a tool
 * added twice shows once.
 */
package hec.map;

public class MapToolPanel extends javax.swing.JToolBar {
    private final hec.map.MapPanel panel;
    private final javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
    private final java.util.List<javax.swing.JToggleButton> buttons = new java.util.ArrayList<>();
    private final java.util.List<hec.map.ButtonGifStrings> tools = new java.util.ArrayList<>();
    public MapToolPanel() { this(null); }
    /** The tool bar of that map panel. */
    public MapToolPanel(hec.map.MapPanel a0) { panel = a0; setFloatable(false); }
    public void addToolButton(javax.swing.JToggleButton a0, hec.map.ButtonGifStrings a1) {
        if (a0 == null || a1 == null || indexOf(a1) >= 0) return;
        javax.swing.ImageIcon icon = a1.up != null ? rma.swing.RmaImage.getImageIcon(a1.up.toString()) : null;
        java.lang.String tip = a1.toolTipText != null ? a1.toolTipText.toString() : a1.adapter;
        if (icon != null) a0.setIcon(icon);
        else a0.setText(tip);
        a0.setToolTipText(tip);
        a0.setBorderPainted(!java.lang.Boolean.FALSE.equals(a1.borderPainted));
        a0.addItemListener(e -> {
            if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED && panel != null) panel.setMapTool(a1);
        });
        group.add(a0);
        buttons.add(a0);
        tools.add(a1);
        add(a0);
        revalidate();
        repaint();
    }
    private int indexOf(java.lang.Object a0) {
        if (!(a0 instanceof hec.map.ButtonGifStrings)) return -1;
        for (int i = 0; i < tools.size(); i++) {
            if (java.util.Objects.equals(tools.get(i).adapter, ((hec.map.ButtonGifStrings) a0).adapter)) return i;
        }
        return -1;
    }
    public hec.map.ButtonGifStrings getButtonGifStrings(int a0) { return a0 >= 0 && a0 < tools.size() ? tools.get(a0) : null; }
    /** A toggle button for each tool of the set not shown yet. */
    public void addMapTools(hec.map.MapToolSet a0) {
        if (a0 == null) return;
        for (hec.map.ButtonGifStrings t : a0.tools) addToolButton(new javax.swing.JToggleButton(), t);
    }
    /** Selects the tool's button, which makes its tool the active one. */
    public void selectButton(int a0) { if (a0 >= 0 && a0 < buttons.size()) buttons.get(a0).setSelected(true); }
    /** Takes the tool's button off (the first tool becomes active when it was the active one). */
    public void removeToolButton(java.lang.Object a0) {
        int i = indexOf(a0);
        if (i < 0) return;
        javax.swing.JToggleButton b = buttons.remove(i);
        tools.remove(i);
        boolean active = b.isSelected();
        group.remove(b);
        remove(b);
        revalidate();
        repaint();
        if (active) selectButton(0);
    }
    public void removeMapTools(java.lang.Object a0) {
        if (!(a0 instanceof hec.map.MapToolSet)) return;
        for (hec.map.ButtonGifStrings t : ((hec.map.MapToolSet) a0).tools) removeToolButton(t);
    }
}
