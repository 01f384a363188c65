package hec2.wat.ui;

// TODO gap: written from its callers; give it its real behaviour
public class SchematicTreeRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
    public SchematicTreeRenderer() {}
    public SchematicTreeRenderer(hec2.wat.ui.SchematicTree a0) {}
}
