/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A panel framed by a titled border (the title label's text) around its
 * content pane, to which the callers add their rows.
 */
package rma.swing;

public class RmaJCompTitledPanel extends javax.swing.JPanel {
    private final javax.swing.JPanel _contentPane = new javax.swing.JPanel();
    public RmaJCompTitledPanel() { this(null); }
    public RmaJCompTitledPanel(javax.swing.JLabel titleLabel) {
        super(new java.awt.BorderLayout());
        setBorder(javax.swing.BorderFactory.createTitledBorder(titleLabel == null ? "" : titleLabel.getText()));
        add(_contentPane, java.awt.BorderLayout.CENTER);
    }
    public javax.swing.JPanel getContentPane() { return _contentPane; }
    public void setMinimumSize(java.lang.Object size) {
        if (size instanceof java.awt.Dimension) super.setMinimumSize((java.awt.Dimension) size);
    }
}
