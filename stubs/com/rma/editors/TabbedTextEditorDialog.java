/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class TabbedTextEditorDialog extends rma.swing.RmaJDialog {
    public TabbedTextEditorDialog() {}
    public TabbedTextEditorDialog(java.lang.Object a0, boolean a1, hec.io.Identifier a2, boolean a3) {}
    protected void tabChanged() {}
    public void addFile(hec.io.Identifier a0, boolean a1) {}
}
