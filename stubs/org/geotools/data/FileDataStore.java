/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class FileDataStore extends org.geotools.data.DataStore {
    public FileDataStore() {}
    public org.geotools.data.simple.SimpleFeatureSource getFeatureSource() { return null; }
    public org.geotools.data.FeatureWriter getFeatureWriter(org.geotools.data.Transaction a0) { return null; }
}
