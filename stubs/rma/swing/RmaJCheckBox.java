/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A click on it (an action event, not
 * setSelected) marks it modified. Other bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJCheckBox extends javax.swing.JCheckBox {
    private boolean modified;
    { addActionListener(e -> setModified(true)); }
    public RmaJCheckBox() {}
    public RmaJCheckBox(java.lang.String text) { super(text); }
    public RmaJCheckBox(java.lang.String text, boolean selected) { super(text, selected); }
    public void setChangeColor(java.awt.Color a0) {}
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isModified() { return modified; }
    public void clearPerformed() {}
}
