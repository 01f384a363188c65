/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaImage {
    public RmaImage() {}
    public static java.awt.Image loadURLImage(java.lang.Object a0, java.lang.String a1) { return null; }
    public static rma.swing.CompositeIconFactory getCompositeIconFactory(java.lang.String a0, int a1, int a2) { return null; }
    public static javax.swing.ImageIcon getImageIcon(java.lang.String a0) { return null; }
}
