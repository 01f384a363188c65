/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaGridBagConstraints extends java.awt.GridBagConstraints {
    public RmaGridBagConstraints() {}
    public RmaGridBagConstraints(int a0, int a1, int a2, int a3, double a4, double a5, int a6, int a7, java.awt.Insets a8, int a9, int a10) { super(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10); }
    public void set(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.awt.Insets a8, int a9, int a10) {}
}
