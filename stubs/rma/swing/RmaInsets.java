/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaInsets {
    public static java.awt.Insets INSETS5505;
    public static java.awt.Insets INSETS5555;
    public static java.awt.Insets INSETS0000;
    public static java.awt.Insets INSETS5500;
    public static java.awt.Insets INSETS5550;
    public static java.awt.Insets INSETS0505;
    public static java.awt.Insets INSETS0555;
    public static java.awt.Insets INSETS5050;
    public static java.awt.Insets INSETS0005;
    public static java.awt.Insets INSETS0500;
    public static java.awt.Insets INSETS5000;
    public static java.awt.Insets INSETS5005;
    public RmaInsets() {}
    public static java.awt.Insets insets(int a0, int a1, int a2, int a3) { return null; }
}
