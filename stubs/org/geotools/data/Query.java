/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class Query {
    public static org.geotools.data.Query ALL;
    public Query() {}
    public Query(java.lang.String a0) {}
    public Query(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {}
    public Query(java.lang.String a0, java.lang.Object a1) {}
    public void setCoordinateSystemReproject(org.opengis.referencing.crs.CoordinateReferenceSystem a0) {}
    public void setFilter(java.lang.Object a0) {}
    public void setAlias(java.lang.String a0) {}
    public com.rma.client.PropertiesPage getJoins() { return null; }
}
