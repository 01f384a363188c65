/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Converts points between two CoordinateInfos'
 * coordinate reference systems (hec.map.crs.CRS.findTransform).
 */
package hec.map.transform;

public class CoordinateTransform {
    public CoordinateTransform() {}
    /** Converts the points (xs, ys) in fromInfo's system into (outXs, outYs) in toInfo's; 0 when done, -1 when they cannot be. */
    public static int transform(double[] xs, double[] ys, hec.map.transform.CoordinateInfo fromInfo, double[] outXs, double[] outYs, hec.map.transform.CoordinateInfo toInfo) {
        try {
            hec.map.crs.CRS.getDefault().findTransform(fromInfo != null ? fromInfo.getCoordinateReferenceSystem() : null,
                    toInfo != null ? toInfo.getCoordinateReferenceSystem() : null, true).transform(xs, ys, 0, outXs, outYs, 0, xs.length);
            return 0;
        } catch (hec.map.crs.CRSException e) {
            return -1;
        }
    }
}
