/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.event;

public class ReflectActionListener implements java.awt.event.ActionListener {
    public ReflectActionListener() {}
    public ReflectActionListener(java.lang.Object a0, java.lang.String a1) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
