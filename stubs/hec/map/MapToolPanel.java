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
    public MapToolPanel(hec.map.MapPanel mapPanel) { panel = mapPanel; setFloatable(false); }
    public void addToolButton(javax.swing.JToggleButton button, hec.map.ButtonGifStrings tool) {
        if (button == null || tool == null || indexOf(tool) >= 0) return;
        javax.swing.ImageIcon icon = tool.up != null ? rma.swing.RmaImage.getImageIcon(tool.up.toString()) : null;
        java.lang.String tip = tool.toolTipText != null ? tool.toolTipText.toString() : tool.adapter;
        if (icon != null) button.setIcon(icon);
        else button.setText(tip);
        button.setToolTipText(tip);
        button.setBorderPainted(!java.lang.Boolean.FALSE.equals(tool.borderPainted));
        button.addItemListener(e -> {
            if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED && panel != null) panel.setMapTool(tool);
        });
        group.add(button);
        buttons.add(button);
        tools.add(tool);
        add(button);
        revalidate();
        repaint();
    }
    private int indexOf(java.lang.Object tool) {
        if (!(tool instanceof hec.map.ButtonGifStrings)) return -1;
        for (int i = 0; i < tools.size(); i++) {
            if (java.util.Objects.equals(tools.get(i).adapter, ((hec.map.ButtonGifStrings) tool).adapter)) return i;
        }
        return -1;
    }
    public hec.map.ButtonGifStrings getButtonGifStrings(int index) { return index >= 0 && index < tools.size() ? tools.get(index) : null; }
    /** A toggle button for each tool of the set not shown yet. */
    public void addMapTools(hec.map.MapToolSet toolSet) {
        if (toolSet == null) return;
        for (hec.map.ButtonGifStrings t : toolSet.tools) addToolButton(new javax.swing.JToggleButton(), t);
    }
    /** Selects the tool's button, which makes its tool the active one. */
    public void selectButton(int index) { if (index >= 0 && index < buttons.size()) buttons.get(index).setSelected(true); }
    /** Takes the tool's button off (the first tool becomes active when it was the active one). */
    public void removeToolButton(java.lang.Object toolButton) {
        int i = indexOf(toolButton);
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
    public void removeMapTools(java.lang.Object mapTools) {
        if (!(mapTools instanceof hec.map.MapToolSet)) return;
        for (hec.map.ButtonGifStrings t : ((hec.map.MapToolSet) mapTools).tools) removeToolButton(t);
    }
}
