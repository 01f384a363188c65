/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class TextEditorDialog extends rma.swing.RmaJDialog {
    public TextEditorDialog() {}
    public TextEditorDialog(java.lang.Object a0, boolean a1, hec.io.Identifier a2, boolean a3) {}
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public void setLocationRelativeTo(java.lang.Object a0) {}
}
