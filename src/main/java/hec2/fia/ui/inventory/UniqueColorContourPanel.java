package hec2.fia.ui.inventory;

// Written from its callers only so that they compile: no job reaches them.
public class UniqueColorContourPanel extends javax.swing.JPanel implements hec2.fia.ui.inventory.StructureColorContourPanel {
    public UniqueColorContourPanel() {}
    /**
     * The listener is dropped, so no events are ever sent.
     */
    public void addActionListener(java.awt.event.ActionListener a0) {}
    /**
     * Always null, as are the min and max colors.
     */
    public java.awt.Color getSymbolColor() { return null; }
    public java.awt.Color getMinColor() { return null; }
    public java.awt.Color getMaxColor() { return null; }
    /**
     * Saving and filling do nothing with the map or the contour.
     */
    public void saveForm(hec2.fia.ui.inventory.ColorOverrideMap a0, rma.util.ColorContour a1) {}
    public void fillForm(hec2.fia.ui.inventory.ColorOverrideMap a0, rma.util.ColorContour a1) {}
}
