/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class FeatureWriter<T, U extends org.opengis.feature.Feature> implements java.lang.AutoCloseable {
    public FeatureWriter() {}
    public U next() { return null; }
    public void write() {}
    public void close() throws java.io.IOException {}
    public boolean hasNext() { return false; }
    public void remove() {}
}
