/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 */
package org.geotools.data;

/**
 * Unchecked here; GeoTools' DataSourceException is an IOException.
 */
public class DataSourceException extends java.lang.RuntimeException {
    public DataSourceException() {}
    public DataSourceException(java.lang.String message) { super(message); }
}
