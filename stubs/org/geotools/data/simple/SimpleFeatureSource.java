/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat);
 * a shapefile's feature source is a writable store.
 */
package org.geotools.data.simple;

public class SimpleFeatureSource extends org.geotools.data.FeatureStore<org.opengis.feature.simple.SimpleFeatureType, org.opengis.feature.simple.SimpleFeature> {
    public SimpleFeatureSource() {}
    public SimpleFeatureSource(org.geotools.data.DataStore dataStore) { super(dataStore); }
    /** The features a Filter or Query takes (all for null or Filter.INCLUDE). */
    public org.geotools.data.simple.SimpleFeatureCollection getFeatures(java.lang.Object filterOrQuery) {
        // Only a Query's filter reaches the result. Its reprojection, property list and limits are
        // dropped, unlike in GeoTools.
        org.opengis.filter.Filter f = filterOrQuery instanceof org.geotools.data.Query ? ((org.geotools.data.Query) filterOrQuery).getFilter() : (org.opengis.filter.Filter) filterOrQuery;
        return getFeatures(f);
    }
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() { return super.getBounds(); }
    public <R extends org.opengis.feature.simple.SimpleFeatureType> R getSchema() {
        try {
            // as a FeatureType (the type callers also take it as), a SimpleFeatureType here
            org.opengis.feature.simple.SimpleFeatureType s = schema();
            return (R) (s == null || s instanceof org.opengis.feature.type.FeatureType ? s : new org.opengis.feature.type.FeatureType(s));
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    public static java.util.List<org.opengis.feature.simple.SimpleFeature> filter(java.util.List<org.opengis.feature.simple.SimpleFeature> features, org.opengis.filter.Filter filter) {
        if (filter == null || filter == org.opengis.filter.Filter.INCLUDE) return features;
        java.util.List<org.opengis.feature.simple.SimpleFeature> l = new java.util.ArrayList<>();
        for (org.opengis.feature.simple.SimpleFeature f : features) if (filter.evaluate(f)) l.add(f);
        return l;
    }
}
