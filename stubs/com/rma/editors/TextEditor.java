/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The frame's text editor (BrowserFrame.openFile): an internal frame
 * showing a file's text (a log or report), titled by the file's name.
 */
package com.rma.editors;

public class TextEditor extends com.rma.editors.ProjectEditor {
    private final javax.swing.JTextArea _text = new javax.swing.JTextArea();
    private java.io.File _file;
    public TextEditor() {
        _text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        getContentPane().add(new javax.swing.JScrollPane(_text));
        setSize(600, 400);
    }
    /** Shows the file's text. */
    public TextEditor(java.io.File file) {
        this();
        _file = file;
        setTitle(file.getName());
        try {
            _text.setText(new java.lang.String(java.nio.file.Files.readAllBytes(file.toPath())));
        } catch (java.io.IOException e) {
            _text.setText(e.toString());
        }
        _text.setCaretPosition(0);
    }
    public java.io.File getFile() { return _file; }
    public java.lang.String getText() { return _text.getText(); }
    public void setEditable(boolean editable) { _text.setEditable(editable); }
    public void setTextFont(java.awt.Font font) { _text.setFont(font); }
}
