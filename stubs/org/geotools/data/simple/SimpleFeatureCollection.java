/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.simple;

/**
 * A class here, where GeoTools declares SimpleFeatureCollection an interface.
 */
public class SimpleFeatureCollection {
    protected org.opengis.feature.simple.SimpleFeatureType schema;
    protected final java.util.List<org.opengis.feature.simple.SimpleFeature> features = new java.util.ArrayList<>();
    public SimpleFeatureCollection() {}
    public SimpleFeatureCollection(org.opengis.feature.simple.SimpleFeatureType featureType, java.util.List featureList) {
        schema = featureType;
        if (featureList != null) features.addAll(featureList);
    }
    public java.util.List<org.opengis.feature.simple.SimpleFeature> list() { return features; }
    /**
     * The second argument, a progress listener in GeoTools, is ignored.
     */
    public void accepts(org.opengis.feature.FeatureVisitor visitor, java.lang.Object a1) {
        for (org.opengis.feature.simple.SimpleFeature f : features) visitor.visit(f);
    }
    public int size() { return features.size(); }
    public boolean isEmpty() { return features.isEmpty(); }
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() {
        com.vividsolutions.jts.geom.Envelope env = new com.vividsolutions.jts.geom.Envelope();
        for (org.opengis.feature.simple.SimpleFeature f : features) {
            java.lang.Object g = f.getDefaultGeometry();
            if (g instanceof com.vividsolutions.jts.geom.Geometry) env.expandToInclude(((com.vividsolutions.jts.geom.Geometry) g).getEnvelopeInternal());
        }
        return new org.geotools.geometry.jts.ReferencedEnvelope(env, schema != null ? schema.getCoordinateReferenceSystem() : null);
    }
    public <R extends org.geotools.data.simple.SimpleFeatureIterator> R features() { return (R) new org.geotools.feature.FeatureIterator(features.iterator()); }
    public org.opengis.feature.simple.SimpleFeatureType getSchema() { return schema; }
}
