/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class RMAUtil {
    public RMAUtil() {}
    public static java.awt.Window getWindow(javax.swing.JMenuItem a0) { return null; }
    public static void setParentModified(java.lang.Object a0) {}
    public static void setChildrenUnmodified(java.lang.Object a0) {}
    public static java.awt.Component getComponentByAction(javax.swing.JMenuBar a0, java.lang.Class a1) { return null; }
    public static void setWindowAlwaysOnTop(hec.client.DSSListSelector a0, boolean a1) {}
    public static javax.swing.JButton findButtonFromText(java.lang.Class a0, java.lang.String a1, java.lang.Object a2) { return null; }
}
