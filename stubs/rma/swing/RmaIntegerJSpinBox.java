/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaIntegerJSpinBox extends javax.swing.JPanel {
    private int value;
    public RmaIntegerJSpinBox() {}
    /**
     * This stub shows no spinner, so the value changes only through setValue.
     */
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
