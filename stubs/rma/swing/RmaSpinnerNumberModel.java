/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaSpinnerNumberModel extends javax.swing.SpinnerNumberModel implements javax.swing.SpinnerModel {
    public RmaSpinnerNumberModel() {}
    public RmaSpinnerNumberModel(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {}
    public void setMaximum(int a0) {}
    public void setMinimum(int a0) {}
}
