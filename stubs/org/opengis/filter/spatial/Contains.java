/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. True when the geometry of the first operand (a property name read
 * from the feature, or a geometry) contains that of the second.
 */
package org.opengis.filter.spatial;

public class Contains implements org.opengis.filter.Filter {
    private java.lang.Object a, b;
    public Contains() {}
    /**
     * Operands are plain objects here, and a JTS Geometry counts as a literal; GeoAPI takes
     * Expression instances.
     */
    public Contains(java.lang.Object expression1, java.lang.Object expression2) { a = expression1; b = expression2; }
    public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) {
        java.lang.Object ga = org.opengis.filter.expression.PropertyName.value(a, feature), gb = org.opengis.filter.expression.PropertyName.value(b, feature);
        return ga instanceof com.vividsolutions.jts.geom.Geometry && gb instanceof com.vividsolutions.jts.geom.Geometry
            && ((com.vividsolutions.jts.geom.Geometry) ga).contains((com.vividsolutions.jts.geom.Geometry) gb);
    }
}
