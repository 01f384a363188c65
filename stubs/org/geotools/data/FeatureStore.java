/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class FeatureStore<T, U> extends org.geotools.data.store.ContentFeatureSource {
    public FeatureStore() {}
    public void setTransaction(org.geotools.data.Transaction a0) {}
    public void removeFeatures(org.opengis.filter.Id a0) {}
}
