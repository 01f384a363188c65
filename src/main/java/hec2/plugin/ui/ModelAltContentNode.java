package hec2.plugin.ui;

/**
 * A project tree node standing for a model alternative of a plug-in.
 */
public interface ModelAltContentNode extends javax.swing.tree.MutableTreeNode {
    public hec2.plugin.model.ModelAlternative getModelAlternative();
    public void setIcon(javax.swing.Icon a0);
}
