/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat);
 * a reader of a query that asks for another coordinate system gives the geometries converted into
 * it from the store's own (hec.map.crs).
 */
package org.geotools.data;

/** A store of features of one or more types; the shapefile store is the one this project makes. */
public class DataStore {
    public DataStore() {}
    /**
     * Always empty here, where a GeoTools store lists its feature type names.
     */
    public java.lang.String[] getTypeNames() { return new java.lang.String[0]; }
    public void dispose() {}
    /**
     * Creates nothing here, where a GeoTools store makes the new type's files.
     */
    public void createSchema(org.opengis.feature.simple.SimpleFeatureType a0) throws java.io.IOException {}
    /** The features of the store's type (read when asked). */
    public java.util.List<org.opengis.feature.simple.SimpleFeature> readFeatures() throws java.io.IOException { return new java.util.ArrayList<>(); }
    /** Replaces the store's features. */
    public void writeFeatures(java.util.List<org.opengis.feature.simple.SimpleFeature> a0) throws java.io.IOException {}
    public org.opengis.feature.simple.SimpleFeatureType getSchema() throws java.io.IOException { return null; }
    public <R extends org.geotools.data.FeatureSource> R getFeatureSource(java.lang.String a0) { return (R) new org.geotools.data.simple.SimpleFeatureSource(this); }
    public org.geotools.data.Info getInfo() { return new org.geotools.data.Info(); }
    public org.opengis.feature.simple.SimpleFeatureType getSchema(java.lang.String a0) throws java.io.IOException { return getSchema(); }
    /**
     * The transaction is ignored, and only the query's filter and reprojection are applied.
     */
    public org.geotools.data.FeatureReader getFeatureReader(org.geotools.data.Query query, org.geotools.data.Transaction a1) {
        try {
            java.util.List<org.opengis.feature.simple.SimpleFeature> features = org.geotools.data.simple.SimpleFeatureSource.filter(readFeatures(), query != null ? query.getFilter() : null);
            org.opengis.referencing.crs.CoordinateReferenceSystem from = getSchema() != null ? getSchema().getCoordinateReferenceSystem() : null;
            if (query != null && query.getCoordinateSystemReproject() != null && from != null) {
                hec.map.crs.Transform t = hec.map.crs.CRS.getDefault().findTransform(new hec.map.crs.CoordinateReferenceSystem(from.toWKT()),
                        new hec.map.crs.CoordinateReferenceSystem(query.getCoordinateSystemReproject().toWKT()), true);
                for (org.opengis.feature.simple.SimpleFeature f : features) {
                    com.vividsolutions.jts.geom.Geometry g = (com.vividsolutions.jts.geom.Geometry) f.getDefaultGeometry();
                    if (g == null) continue;
                    java.util.Set<com.vividsolutions.jts.geom.Coordinate> done = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
                    g.apply((com.vividsolutions.jts.geom.CoordinateFilter) c -> {
                        if (!done.add(c)) return;
                        double[] p = t.transform(c.x, c.y, null);
                        c.x = p[0];
                        c.y = p[1];
                    });
                    g.geometryChanged();
                }
            }
            return new org.geotools.data.FeatureReader(getSchema(), features);
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    public org.geotools.data.FeatureWriter getFeatureWriterAppend(java.lang.Object a0, org.geotools.data.Transaction a1) { return new org.geotools.data.FeatureWriter(this, true); }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.String a0, java.lang.Object filter, org.geotools.data.Transaction a2) { return new org.geotools.data.FeatureWriter(this, false, filter); }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.String a0, org.geotools.data.Transaction a1) { return new org.geotools.data.FeatureWriter(this, false); }
    public <R extends org.geotools.data.FeatureSource> R getFeatureSource() { return (R) new org.geotools.data.simple.SimpleFeatureSource(this); }
}
