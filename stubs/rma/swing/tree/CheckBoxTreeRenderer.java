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
    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree a0, java.lang.Object a1, boolean a2, boolean a3, boolean a4, int a5, boolean a6) {
        plain.getTreeCellRendererComponent(a0, a1, a2, a3, a4, a5, a6);
        if (!(a1 instanceof CheckBoxNode)) return plain;
        label.setText(plain.getText());
        label.setFont(a0.getFont());
        label.setForeground(plain.getForeground());
        label.setIcon(a1 instanceof com.rma.ui.IconNode ? ((com.rma.ui.IconNode) a1).getIcon() : null);
        setBackground(a2 ? plain.getBackgroundSelectionColor() : a0.getBackground());
        box.setSelected(((CheckBoxNode) a1).isSelected());
        box.setEnabled(a0.isEnabled() && !(a1 instanceof com.rma.swing.tree.DefaultCheckBoxNode && !((com.rma.swing.tree.DefaultCheckBoxNode) a1).isEnabled()));
        return this;
    }
}
