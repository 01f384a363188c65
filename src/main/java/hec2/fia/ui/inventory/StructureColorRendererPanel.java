package hec2.fia.ui.inventory;

// TODO gap: written from its callers; give it its real behaviour
public class StructureColorRendererPanel extends javax.swing.JPanel {
    public StructureColorRendererPanel() {}
}
