/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JLabel (icons and the component it labels
 * are the JLabel's own); replaceUnitsTemplate puts units into a label's text;
 * setDisplayUnitsSystem does nothing.
 */
package rma.swing;

public class RmaJLabel extends javax.swing.JLabel {
    public RmaJLabel() {}
    public RmaJLabel(java.lang.String a0) { super(a0); }
    public RmaJLabel(javax.swing.Icon a0, int a1) { super(a0, a1); }
    public void setDisplayUnitsSystem(int a0) {}
    /** The label with its units part, the last "(...)", showing those units; a label without one gets " (units)" added. */
    public static java.lang.String replaceUnitsTemplate(java.lang.String a0, java.lang.String a1) {
        if (a0 == null || a1 == null || a1.isEmpty()) return a0;
        int open = a0.lastIndexOf('('), close = a0.lastIndexOf(')');
        return open >= 0 && close > open ? a0.substring(0, open + 1) + a1 + a0.substring(close) : a0 + " (" + a1 + ")";
    }
}
