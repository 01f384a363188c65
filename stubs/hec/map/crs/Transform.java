/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.crs;

public class Transform {
    public Transform() {}
    public void transform(double[] a0, double[] a1, int a2, double[] a3, double[] a4, int a5, int a6) {}
    public double[] transform(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
    public java.awt.Image transform(java.awt.image.BufferedImage a0, java.lang.Object a1) { return null; }
}
