/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Converts points between two CoordinateInfos'
 * coordinate reference systems (hec.map.crs.CRS.findTransform).
 */
package hec.map.transform;

public class CoordinateTransform {
    public CoordinateTransform() {}
    /** Converts the points (a0, a1) in a2's system into (a3, a4) in a5's; 0 when done, -1 when they cannot be. */
    public static int transform(double[] a0, double[] a1, hec.map.transform.CoordinateInfo a2, double[] a3, double[] a4, hec.map.transform.CoordinateInfo a5) {
        try {
            hec.map.crs.CRS.getDefault().findTransform(a2 != null ? a2.getCoordinateReferenceSystem() : null,
                    a5 != null ? a5.getCoordinateReferenceSystem() : null, true).transform(a0, a1, 0, a3, a4, 0, a0.length);
            return 0;
        } catch (hec.map.crs.CRSException e) {
            return -1;
        }
    }
}
