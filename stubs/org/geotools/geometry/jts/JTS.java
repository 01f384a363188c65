/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.geometry.jts;

public class JTS {
    public JTS() {}
    /**
     * Always gives null here; GeoTools gives the transformed geometry.
     */
    public static com.vividsolutions.jts.geom.Geometry transform(com.vividsolutions.jts.geom.Geometry a0, org.opengis.referencing.operation.MathTransform a1) { return null; }
}
