/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class WindowUtilities {
    public WindowUtilities() {}
    public static void toFront(java.lang.Object a0) {}
    public static java.awt.Window getSelectedWindow() { return null; }
}
