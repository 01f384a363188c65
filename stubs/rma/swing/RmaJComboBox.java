/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJComboBox<T> extends javax.swing.JComboBox {
    private boolean modified;
    public RmaJComboBox() {}
    public RmaJComboBox(java.lang.Object a0) {}
    public void removeActionListener(java.lang.Object a0) {}
    public void setModel(java.lang.Object a0) {}
    public void setModifiable(boolean a0) {}
    public void setChangeColor(java.awt.Color a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isModified() { return modified; }
    public void addItemExclusive(java.lang.Object a0) {}
    public void setBorder(java.lang.Object a0) {}
    public void addMouseListener(java.lang.Object a0) {}
    public void setRenderer(java.lang.Object a0) {}
    public void setFixedSize(boolean a0) {}
    public void clearPerformed() {}
    public void insertItemAt(java.lang.String a0, int a1) {}
    public T getItemAt(int a0) { return null; }
}
