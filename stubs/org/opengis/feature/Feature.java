/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature;

/** Values by column of a feature type. */
public class Feature {
    protected org.opengis.feature.simple.SimpleFeatureType type = new org.opengis.feature.simple.SimpleFeatureType();
    protected java.lang.Object[] values = new java.lang.Object[0];
    public Feature() {}
    public java.util.Collection getProperties(java.lang.String name) {
        org.opengis.feature.Property p = getProperty(name);
        return p != null ? java.util.Collections.singletonList(p) : java.util.Collections.emptyList();
    }
    public org.opengis.feature.Property getProperty(java.lang.String name) {
        int i = type.indexOf(name);
        // Returns a detached read-only Property, where GeoTools gives an attribute whose setValue
        // changes the feature.
        return i >= 0 ? new org.opengis.feature.Property(type.getDescriptor(i).getLocalName(), values[i]) : null;
    }
    /** Takes the values of a collection of properties (as another feature's getValue gives), by name. */
    public void setValue(java.lang.Object properties) {
        if (!(properties instanceof java.util.Collection)) return;
        int k = 0;
        for (java.lang.Object o : (java.util.Collection) properties) {
            if (o instanceof org.opengis.feature.Property) {
                org.opengis.feature.Property p = (org.opengis.feature.Property) o;
                int i = type.indexOf(p.getName().getLocalPart());
                if (i >= 0) values[i] = p.getValue();
            } else if (k < values.length) {
                values[k] = o;
            }
            k++;
        }
    }
}
