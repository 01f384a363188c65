/*
 * Pairs a feature's name with its geometry, as built by Boundary's feature iterator; the geometry
 * may be null.
 */
package hec2.boundaries.model;

import com.vividsolutions.jts.geom.Geometry;

public class BoundaryFeature {

    String mName;
    Geometry mGeometry;

    public BoundaryFeature(String name, Geometry theGeometry) {
        mName = name;
        mGeometry = theGeometry;
    }

    public String getName() {
        return mName;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }
    
}
