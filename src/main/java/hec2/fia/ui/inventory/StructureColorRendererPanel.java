package hec2.fia.ui.inventory;

// Written from its callers only so that they compile: no job reaches them.
public class StructureColorRendererPanel extends javax.swing.JPanel {
    /**
     * An empty panel with no behavior of its own.
     */
    public StructureColorRendererPanel() {}
}
