package hec2.plugin.ui;

// TODO gap: written from its callers; give it its real behaviour
public interface ModelAltContentNode extends javax.swing.tree.MutableTreeNode {
    public default hec2.plugin.model.ModelAlternative getModelAlternative() { return null; }
    public void setIcon(javax.swing.Icon a0);
}
