/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A read-only pane of compute messages, one a line: plain messages in
 * black, warnings in orange, errors in red (added from any thread).
 */
package com.rma.ui;

public class ComputeTextPane extends javax.swing.JTextPane {
    public ComputeTextPane() { setEditable(false); }
    public void addMessage(java.lang.String a0) { append(a0, java.awt.Color.BLACK); }
    public void addErrorMessage(java.lang.String a0) { append(a0, java.awt.Color.RED); }
    public void addWarningMessage(java.lang.String a0) { append(a0, java.awt.Color.ORANGE.darker()); }
    public void initializeColors() {}
    private void append(java.lang.String msg, java.awt.Color color) {
        java.lang.Runnable r = () -> {
            javax.swing.text.SimpleAttributeSet a = new javax.swing.text.SimpleAttributeSet();
            javax.swing.text.StyleConstants.setForeground(a, color);
            javax.swing.text.Document d = getDocument();
            try {
                d.insertString(d.getLength(), msg + "\n", a);
            } catch (javax.swing.text.BadLocationException e) {
                throw new IllegalStateException(e);
            }
        };
        if (javax.swing.SwingUtilities.isEventDispatchThread()) r.run(); else javax.swing.SwingUtilities.invokeLater(r);
    }
}
