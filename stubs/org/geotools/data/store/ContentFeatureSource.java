/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.store;

public class ContentFeatureSource extends org.geotools.data.simple.SimpleFeatureStore {
    public ContentFeatureSource() {}
    public ContentFeatureSource(org.geotools.data.DataStore dataStore) { super(dataStore); }
}
