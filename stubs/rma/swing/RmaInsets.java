/*
 * Stand-in for a library that no package registry serves: shared Insets; INSETStlbr holds the
 * top, left, bottom and right gaps its name spells (INSETS5505 = 5, 5, 0, 5).
 */
package rma.swing;

/**
 * The constants are public, non-final and mutable Insets shared by every caller, while insets()
 * builds a new one on each call.
 */
public class RmaInsets {
    public static java.awt.Insets INSETS5505 = new java.awt.Insets(5, 5, 0, 5);
    public static java.awt.Insets INSETS5555 = new java.awt.Insets(5, 5, 5, 5);
    public static java.awt.Insets INSETS0000 = new java.awt.Insets(0, 0, 0, 0);
    public static java.awt.Insets INSETS5500 = new java.awt.Insets(5, 5, 0, 0);
    public static java.awt.Insets INSETS5550 = new java.awt.Insets(5, 5, 5, 0);
    public static java.awt.Insets INSETS0505 = new java.awt.Insets(0, 5, 0, 5);
    public static java.awt.Insets INSETS0555 = new java.awt.Insets(0, 5, 5, 5);
    public static java.awt.Insets INSETS5050 = new java.awt.Insets(5, 0, 5, 0);
    public static java.awt.Insets INSETS0005 = new java.awt.Insets(0, 0, 0, 5);
    public static java.awt.Insets INSETS0500 = new java.awt.Insets(0, 5, 0, 0);
    public static java.awt.Insets INSETS5000 = new java.awt.Insets(5, 0, 0, 0);
    public static java.awt.Insets INSETS5005 = new java.awt.Insets(5, 0, 0, 5);
    public RmaInsets() {}
    public static java.awt.Insets insets(int top, int left, int bottom, int right) { return new java.awt.Insets(top, left, bottom, right); }
}
