/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.simple;

public class SimpleFeature extends org.opengis.feature.Feature {
    private java.lang.String id;
    public SimpleFeature() {}
    public SimpleFeature(org.opengis.feature.simple.SimpleFeatureType featureType, java.lang.Object[] attributeValues, java.lang.String featureId) {
        type = featureType;
        values = java.util.Arrays.copyOf(attributeValues != null ? attributeValues : new java.lang.Object[0], featureType.getAttributeCount());
        id = featureId;
    }
    public org.opengis.feature.simple.SimpleFeatureType getFeatureType() { return type; }
    public org.opengis.feature.simple.SimpleFeatureType getType() { return type; }
    public java.lang.Object getAttribute(java.lang.Object nameOrIndex) {
        int i = nameOrIndex instanceof java.lang.Integer ? (java.lang.Integer) nameOrIndex : type.indexOf(nameOrIndex);
        return i >= 0 && i < values.length ? values[i] : null;
    }
    public java.lang.Object getDefaultGeometry() {
        org.opengis.feature.type.GeometryDescriptor g = type.getGeometryDescriptor();
        return g != null ? getAttribute(g.getLocalName()) : null;
    }
    public java.util.List getAttributes() { return new java.util.ArrayList<>(java.util.Arrays.asList(values)); }
    public int getAttributeCount() { return values.length; }
    public void setAttributes(java.lang.Object attributeValues) {
        java.util.List l = attributeValues instanceof java.lang.Object[] ? java.util.Arrays.asList((java.lang.Object[]) attributeValues) : (java.util.List) attributeValues;
        for (int i = 0; i < l.size() && i < values.length; i++) values[i] = l.get(i);
    }
    public void setAttribute(java.lang.Object nameOrIndex, java.lang.Object value) {
        // An unknown name or index is ignored here, while GeoTools' SimpleFeatureImpl throws
        // IllegalAttributeException for an unknown name.
        int i = nameOrIndex instanceof java.lang.Integer ? (java.lang.Integer) nameOrIndex : type.indexOf(nameOrIndex);
        if (i >= 0 && i < values.length) values[i] = value;
    }
    public java.lang.String getID() { return id; }
    public void setDefaultGeometry(java.lang.Object geometry) throws java.io.IOException {
        org.opengis.feature.type.GeometryDescriptor g = type.getGeometryDescriptor();
        if (g != null) setAttribute(g.getLocalName(), geometry);
    }
    public org.opengis.filter.identity.FeatureId getIdentifier() { return new org.opengis.filter.identity.FeatureId(id); }
    public org.opengis.feature.Property getProperty(java.lang.String name) { return super.getProperty(name); }
    /** The feature's properties in column order. */
    public java.lang.Object getValue() {
        java.util.List<org.opengis.feature.Property> l = new java.util.ArrayList<>();
        for (int i = 0; i < values.length; i++) l.add(new org.opengis.feature.Property(type.getDescriptor(i).getLocalName(), values[i]));
        return l;
    }
}
