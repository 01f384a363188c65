/*
 * Stand-in for a library that no package registry serves: written from this project's callers, not
 * from the real library. A tree cell renderer that shows a CheckBoxNode as itself, a panel of the
 * node's check box (ticked when the node is selected, greyed when it or the tree is disabled) and
 * its text (with an IconNode's icon); other nodes show as a plain tree label.
 */
package rma.swing.tree;

public class CheckBoxTreeRenderer extends javax.swing.JPanel implements javax.swing.tree.TreeCellRenderer {
    private final javax.swing.JCheckBox box;
    private final javax.swing.JLabel label;
    private final javax.swing.tree.DefaultTreeCellRenderer plain = new javax.swing.tree.DefaultTreeCellRenderer();
    public CheckBoxTreeRenderer() { this(new javax.swing.JCheckBox(), new javax.swing.JLabel()); }
    /** Shows the given check box and label (CheckBoxEditorRenderer's own). */
    CheckBoxTreeRenderer(javax.swing.JCheckBox box, javax.swing.JLabel label) {
        super(new java.awt.BorderLayout());
        this.box = box;
        this.label = label;
        box.setOpaque(false);
        add(box, java.awt.BorderLayout.WEST);
        add(label, java.awt.BorderLayout.CENTER);
    }
    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        plain.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (!(value instanceof CheckBoxNode)) return plain;
        label.setText(plain.getText());
        label.setFont(tree.getFont());
        label.setForeground(plain.getForeground());
        label.setIcon(value instanceof com.rma.ui.IconNode ? ((com.rma.ui.IconNode) value).getIcon() : null);
        setBackground(selected ? plain.getBackgroundSelectionColor() : tree.getBackground());
        box.setSelected(((CheckBoxNode) value).isSelected());
        box.setEnabled(tree.isEnabled() && !(value instanceof com.rma.swing.tree.DefaultCheckBoxNode && !((com.rma.swing.tree.DefaultCheckBoxNode) value).isEnabled()));
        return this;
    }
}
