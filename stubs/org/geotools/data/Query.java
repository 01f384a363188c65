/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A query of a store's features: its filter, and
 * the coordinate system the features' geometries are to be given in (a store's reader reprojects
 * them into it); the other bodies return defaults.
 */
package org.geotools.data;

public class Query {
    public static org.geotools.data.Query ALL = new org.geotools.data.Query();
    public Query() {}
    public Query(java.lang.String a0) {}
    public Query(java.lang.String typeName, java.lang.Object queryFilter, java.lang.Object a2) { this(typeName, queryFilter); }
    public Query(java.lang.String a0, java.lang.Object queryFilter) { if (queryFilter instanceof org.opengis.filter.Filter) filter = (org.opengis.filter.Filter) queryFilter; }
    private org.opengis.referencing.crs.CoordinateReferenceSystem reproject;
    public void setCoordinateSystemReproject(org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) { reproject = coordinateReferenceSystem; }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateSystemReproject() { return reproject; }
    /**
     * This is null until set, where a GeoTools Query starts with Filter.INCLUDE. The type name and
     * third arguments of the constructors above are dropped.
     */
    private org.opengis.filter.Filter filter;
    public void setFilter(java.lang.Object queryFilter) { filter = (org.opengis.filter.Filter) queryFilter; }
    public org.opengis.filter.Filter getFilter() { return filter; }
    public void setAlias(java.lang.String a0) {}
    /**
     * Returns null, unlike GeoTools, which gives a list of joins (empty by default).
     */
    public com.rma.client.PropertiesPage getJoins() { return null; }
}
