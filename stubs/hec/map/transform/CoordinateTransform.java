/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.transform;

public class CoordinateTransform {
    public CoordinateTransform() {}
    public static int transform(double[] a0, double[] a1, hec.map.transform.CoordinateInfo a2, double[] a3, double[] a4, hec.map.transform.CoordinateInfo a5) { return 0; }
}
