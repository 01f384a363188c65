/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a DefaultTreeCellRenderer that
 * starts with the tree font and shows a CheckBoxNode as a panel of its _checkBox and _label
 * (CheckBoxTreeRenderer's panel; subclasses restyle them after this class has set them).
 */
package rma.swing.tree;

public class CheckBoxEditorRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
    public rma.swing.RmaJLabel _label;
    public rma.swing.RmaJCheckBox _checkBox;
    private final CheckBoxTreeRenderer panel;
    /** Starts with the tree font (a plain copy, which DefaultTreeCellRenderer keeps). */
    public CheckBoxEditorRenderer() {
        _label = new rma.swing.RmaJLabel();
        _checkBox = new rma.swing.RmaJCheckBox();
        panel = new CheckBoxTreeRenderer(_checkBox, _label);
        java.awt.Font f = javax.swing.UIManager.getFont("Tree.font");
        if (f != null) {
            setFont(f.deriveFont(f.getStyle()));
        }
    }
    /** A CheckBoxNode shows as its check box and text; other nodes as this label. */
    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        java.awt.Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        return value instanceof CheckBoxNode ? panel.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus) : c;
    }
}
