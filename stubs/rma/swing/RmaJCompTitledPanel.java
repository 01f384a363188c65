/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A panel framed by a titled border (the title label's text) around its
 * content pane, to which the callers add their rows.
 */
package rma.swing;

public class RmaJCompTitledPanel extends javax.swing.JPanel {
    private final javax.swing.JPanel _contentPane = new javax.swing.JPanel();
    public RmaJCompTitledPanel() { this(null); }
    public RmaJCompTitledPanel(javax.swing.JLabel a0) {
        super(new java.awt.BorderLayout());
        setBorder(javax.swing.BorderFactory.createTitledBorder(a0 == null ? "" : a0.getText()));
        add(_contentPane, java.awt.BorderLayout.CENTER);
    }
    public javax.swing.JPanel getContentPane() { return _contentPane; }
    public void setMinimumSize(java.lang.Object a0) {
        if (a0 instanceof java.awt.Dimension) super.setMinimumSize((java.awt.Dimension) a0);
    }
}
