/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The callers' ECQL texts are the spatial forms CQL reads.
 */
package org.geotools.filter.text.ecql;

public class ECQL {
    public ECQL() {}
    /**
     * GeoTools declares the checked CQLException here.
     */
    public static org.opengis.filter.Filter toFilter(java.lang.String ecql) { return org.geotools.filter.text.cql2.CQL.parse(ecql); }
}
