/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJColorComboBox extends javax.swing.JComboBox {
    private java.awt.Color selectedColor;
    public RmaJColorComboBox() {}
    public void setModifiable(boolean a0) {}
    public void setSelectedColor(java.awt.Color selectedColor) { this.selectedColor = selectedColor; }
    public java.awt.Color getSelectedColor() { return selectedColor; }
}
