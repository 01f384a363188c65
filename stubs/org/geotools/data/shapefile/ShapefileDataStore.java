/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.shapefile;

import org.geotools.data.shapefile.shp.ShapefileFormat;

/** A shapefile (.shp/.shx/.dbf/.prj) as a store of one feature type named after the file. */
public class ShapefileDataStore extends org.geotools.data.FileDataStore {
    private java.io.File shp;
    private org.opengis.feature.simple.SimpleFeatureType schema;
    public ShapefileDataStore() {}
    public ShapefileDataStore(java.net.URL url) {
        try {
            shp = new java.io.File(url.toURI());
        } catch (java.net.URISyntaxException | java.lang.IllegalArgumentException ex) {
            shp = new java.io.File(url.getPath());
        }
    }
    public java.io.File getFile() { return shp; }
    private java.lang.String baseName() {
        java.lang.String n = shp.getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }
    public java.lang.String[] getTypeNames() { return new java.lang.String[]{baseName()}; }
    public <R> R getFeatureSource(java.lang.Object a0) { return (R) new org.geotools.data.simple.SimpleFeatureSource(this); }
    /**
     * A read failure comes out as UncheckedIOException here, unlike GeoTools, where getSchema
     * declares IOException.
     */
    public org.opengis.feature.simple.SimpleFeatureType getSchema() {
        if (schema == null) {
            try {
                schema = schemaOf(ShapefileFormat.read(shp));
            } catch (java.io.IOException ex) {
                throw new java.io.UncheckedIOException(ex);
            }
        }
        return schema;
    }
    private org.opengis.feature.simple.SimpleFeatureType schemaOf(ShapefileFormat.Contents c) {
        org.opengis.referencing.crs.CoordinateReferenceSystem crs = c.prj != null && !c.prj.isEmpty() ? new org.opengis.referencing.crs.CoordinateReferenceSystem(c.prj) : null;
        java.util.List<org.opengis.feature.type.AttributeDescriptor> l = new java.util.ArrayList<>();
        l.add(org.opengis.feature.type.AttributeDescriptor.of("the_geom", new org.opengis.feature.type.AttributeType("the_geom", ShapefileFormat.bindingOf(c.shapeType), -1), crs));
        for (ShapefileFormat.Column col : c.columns) {
            l.add(org.opengis.feature.type.AttributeDescriptor.of(col.name, new org.opengis.feature.type.AttributeType(col.name, col.binding(), col.length), null));
        }
        return new org.opengis.feature.simple.SimpleFeatureType(baseName(), l, crs);
    }
    public void createSchema(org.opengis.feature.simple.SimpleFeatureType featureType) throws java.io.IOException {
        schema = new org.opengis.feature.simple.SimpleFeatureType(baseName(), featureType.getAttributeDescriptors(), featureType.getCoordinateReferenceSystem());
        writeFeatures(new java.util.ArrayList<>());
    }
    public java.util.List<org.opengis.feature.simple.SimpleFeature> readFeatures() throws java.io.IOException {
        ShapefileFormat.Contents c = ShapefileFormat.read(shp);
        if (schema == null) schema = schemaOf(c);
        java.util.List<org.opengis.feature.simple.SimpleFeature> l = new java.util.ArrayList<>();
        for (int i = 0; i < c.geometries.size(); i++) {
            java.lang.Object[] row = i < c.rows.size() ? c.rows.get(i) : new java.lang.Object[c.columns.size()];
            java.lang.Object[] v = new java.lang.Object[row.length + 1];
            v[0] = c.geometries.get(i);
            java.lang.System.arraycopy(row, 0, v, 1, row.length);
            l.add(new org.opengis.feature.simple.SimpleFeature(schema, v, baseName() + "." + (i + 1)));
        }
        return l;
    }
    /** Writes the features as the shapefile: the geometry column and the others as .dbf columns. */
    public void writeFeatures(java.util.List<org.opengis.feature.simple.SimpleFeature> features) throws java.io.IOException {
        org.opengis.feature.simple.SimpleFeatureType type = getSchema();
        java.util.List<ShapefileFormat.Column> cols = new java.util.ArrayList<>();
        java.util.List<java.lang.Integer> idx = new java.util.ArrayList<>();
        int geomIdx = -1;
        int shapeType = 0;
        for (int i = 0; i < type.getAttributeCount(); i++) {
            org.opengis.feature.type.AttributeDescriptor d = type.getDescriptor(i);
            if (d.isGeometry() && geomIdx < 0) {
                geomIdx = i;
                shapeType = ShapefileFormat.shapeTypeOf(d.getType().getBinding());
            } else if (!d.isGeometry()) {
                cols.add(ShapefileFormat.Column.forBinding(d.getLocalName(), d.getType().getBinding(), d.getType().getLength()));
                idx.add(i);
            }
        }
        java.util.List<com.vividsolutions.jts.geom.Geometry> geoms = new java.util.ArrayList<>();
        java.util.List<java.lang.Object[]> rows = new java.util.ArrayList<>();
        for (org.opengis.feature.simple.SimpleFeature f : features) {
            com.vividsolutions.jts.geom.Geometry g = geomIdx >= 0 ? (com.vividsolutions.jts.geom.Geometry) f.getAttribute(geomIdx) : null;
            if (shapeType == 0 && g != null) shapeType = ShapefileFormat.shapeTypeOf(g.getClass());
            geoms.add(g);
            java.lang.Object[] row = new java.lang.Object[cols.size()];
            for (int k = 0; k < row.length; k++) row[k] = f.getAttribute(idx.get(k));
            rows.add(row);
        }
        org.opengis.referencing.crs.CoordinateReferenceSystem crs = type.getCoordinateReferenceSystem();
        ShapefileFormat.write(shp, shapeType, geoms, cols, rows, crs != null ? crs.toWKT() : null);
    }
    /**
     * Does nothing, where GeoTools releases the store's files and locks. This stub holds no file
     * open between calls.
     */
    public void dispose() {}
    public org.geotools.data.FeatureReader getFeatureReader() { return getFeatureReader(null, null); }
    /**
     * The transaction is ignored, so changes reach the file on close. GeoTools instead holds a
     * non-auto-commit transaction's changes until it commits.
     */
    public org.geotools.data.FeatureWriter getFeatureWriter(org.geotools.data.Transaction a0) { return new org.geotools.data.FeatureWriter(this, false); }
    /**
     * A read failure gives -1 here. In GeoTools, getCount throws IOException on errors and returns
     * -1 only when a count is too costly to work out.
     */
    public int getCount(org.geotools.data.Query query) {
        try {
            return org.geotools.data.simple.SimpleFeatureSource.filter(readFeatures(), query != null ? query.getFilter() : null).size();
        } catch (java.io.IOException ex) {
            return -1;
        }
    }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.Object filter, org.geotools.data.Transaction a1) { return new org.geotools.data.FeatureWriter(this, false, filter); }
}
