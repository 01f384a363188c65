/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A modal dialog
 * showing an exception: its message, and its stack trace (with the thread it was thrown on)
 * below it; Close hides it.
 */
package com.rma.client;

public class ExceptionDialog extends rma.swing.RmaJDialog {
    public ExceptionDialog() {}
    public ExceptionDialog(java.lang.Object owner, java.lang.Thread thread, java.lang.Throwable throwable) {
        super(owner, (java.lang.Object) Boolean.TRUE);
        java.io.StringWriter trace = new java.io.StringWriter();
        trace.write("Thread: " + (thread == null ? "" : thread.getName()) + System.lineSeparator());
        if (throwable != null) throwable.printStackTrace(new java.io.PrintWriter(trace));
        javax.swing.JTextArea text = new javax.swing.JTextArea(trace.toString(), 15, 70);
        text.setEditable(false);
        text.setCaretPosition(0);
        javax.swing.JLabel message = new javax.swing.JLabel(throwable == null ? "" : String.valueOf(throwable.getMessage() != null ? throwable.getMessage() : throwable));
        message.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        javax.swing.JButton close = new javax.swing.JButton("Close");
        close.addActionListener(e -> setVisible(false));
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(message, java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(text), java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setTitle("Error");
        pack();
        setLocationRelativeTo(getOwner());
    }
}
