/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen: a DefaultTreeCellRenderer that
 * starts with the tree font.
 */
package rma.swing.tree;

public class CheckBoxEditorRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
    public rma.swing.RmaJComboBox _label;
    public rma.swing.RmaJCheckBox _checkBox;
    /** Starts with the tree font (a plain copy, which DefaultTreeCellRenderer keeps). */
    public CheckBoxEditorRenderer() {
        _label = new rma.swing.RmaJComboBox();
        _checkBox = new rma.swing.RmaJCheckBox();
        java.awt.Font f = javax.swing.UIManager.getFont("Tree.font");
        if (f != null) {
            setFont(f.deriveFont(f.getStyle()));
        }
    }
}
