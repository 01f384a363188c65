/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class AbstractFileChooserField extends javax.swing.JFileChooser {
    public AbstractFileChooserField() {}
    protected javax.swing.text.Document createDefaultModel() { return null; }
    public java.lang.String getText() { return null; }
    public void setText(java.lang.Object a0) {}
    public java.lang.String getPath() { return null; }
}
