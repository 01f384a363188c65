/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaColor {
    public static java.awt.Color darkmagenta;
    public RmaColor() {}
    public static java.awt.Color parseColorString(java.lang.String a0) { return null; }
    public static java.lang.String color2String(java.awt.Color a0) { return null; }
    public static java.awt.Color getColor(java.lang.String a0) { return null; }
}
