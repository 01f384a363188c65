/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class FeatureSource<T, U> {
    public FeatureSource() {}
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() { return null; }
    public <R extends org.geotools.feature.FeatureCollection> R getFeatures() throws java.io.IOException { return null; }
    public org.geotools.feature.FeatureCollection<T, U> getFeatures(org.opengis.filter.Filter a0) { return null; }
    public int getCount(org.geotools.data.Query a0) { return 0; }
}
