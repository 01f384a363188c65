/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It shows the text of the identifier's file
 * (a log or report), editable when asked.
 */
package com.rma.editors;

public class TextEditorDialog extends rma.swing.RmaJDialog {
    private final javax.swing.JTextArea _text = new javax.swing.JTextArea();
    public TextEditorDialog() {}
    public TextEditorDialog(java.lang.Object owner, boolean modal, hec.io.Identifier identifier, boolean editable) {
        super(owner, modal);
        java.io.File file = identifier == null ? null : identifier.getFile();
        setTitle(file == null ? "" : file.getName());
        try {
            _text.setText(file != null && file.isFile() ? new java.lang.String(java.nio.file.Files.readAllBytes(file.toPath())) : "");
        } catch (java.io.IOException e) {
            _text.setText(e.toString());
        }
        _text.setEditable(editable);
        _text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        getContentPane().add(new javax.swing.JScrollPane(_text));
        setSize(600, 500);
    }
    public void addWindowListener(java.awt.event.WindowAdapter listener) { super.addWindowListener(listener); }
    public void setLocationRelativeTo(java.lang.Object component) { super.setLocationRelativeTo(component instanceof java.awt.Component ? (java.awt.Component) component : null); }
}
