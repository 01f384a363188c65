/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A tab of the messages view: its messages, a
 * line each in the message's colour (addMessage, from any thread: the line is added on the event
 * thread).
 */
package com.rma.message;

public class MessageTab extends javax.swing.JPanel {
    private final javax.swing.JTextPane text = new javax.swing.JTextPane();
    public MessageTab() {
        super(new java.awt.BorderLayout());
        text.setEditable(false);
        add(new javax.swing.JScrollPane(text), java.awt.BorderLayout.CENTER);
    }
    /** Runs r on the event thread: at once when called there, else later. */
    protected static void onEdt(java.lang.Runnable r) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) r.run();
        else javax.swing.SwingUtilities.invokeLater(r);
    }
    /** Adds the message's text as a line in its colour. */
    public void addMessage(com.rma.message.Message message) {
        onEdt(() -> {
            javax.swing.text.SimpleAttributeSet colour = new javax.swing.text.SimpleAttributeSet();
            javax.swing.text.StyleConstants.setForeground(colour, message.getColor());
            javax.swing.text.Document doc = text.getDocument();
            try {
                doc.insertString(doc.getLength(), message.getMessageTxt() + "\n", colour);
            } catch (javax.swing.text.BadLocationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }
}
