/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A read-only pane of compute messages, one a line: plain messages in
 * black, warnings in orange, errors in red (added from any thread). Its changes (messages added,
 * text set) are applied on the event thread in the order they were made, whatever thread made them.
 */
package com.rma.ui;

public class ComputeTextPane extends javax.swing.JTextPane {
    /** Changes made off the event thread and not yet applied. */
    private final java.util.concurrent.atomic.AtomicInteger _pending = new java.util.concurrent.atomic.AtomicInteger();
    public ComputeTextPane() { setEditable(false); }
    public void addMessage(java.lang.String message) { append(message, java.awt.Color.BLACK); }
    public void addErrorMessage(java.lang.String message) { append(message, java.awt.Color.RED); }
    public void addWarningMessage(java.lang.String message) { append(message, java.awt.Color.ORANGE.darker()); }
    public void initializeColors() {}
    @Override
    public void setText(java.lang.String t) { change(() -> super.setText(t)); }
    private void append(java.lang.String msg, java.awt.Color color) {
        change(() -> {
            javax.swing.text.SimpleAttributeSet a = new javax.swing.text.SimpleAttributeSet();
            javax.swing.text.StyleConstants.setForeground(a, color);
            javax.swing.text.Document d = getDocument();
            try {
                d.insertString(d.getLength(), msg + "\n", a);
            } catch (javax.swing.text.BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
    /** Applies the change now on the event thread when no earlier change waits, else after those. */
    private void change(java.lang.Runnable r) {
        if (javax.swing.SwingUtilities.isEventDispatchThread() && _pending.get() == 0) {
            r.run();
            return;
        }
        _pending.incrementAndGet();
        javax.swing.SwingUtilities.invokeLater(() -> {
            _pending.decrementAndGet();
            r.run();
        });
    }
}
