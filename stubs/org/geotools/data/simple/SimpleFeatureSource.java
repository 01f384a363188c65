/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.simple;

public class SimpleFeatureSource extends org.geotools.data.simple.SimpleFeatureStore {
    public SimpleFeatureSource() {}
    public org.geotools.data.simple.SimpleFeatureCollection getFeatures(java.lang.Object a0) { return null; }
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() { return null; }
    public <R extends com.rma.client.BrowserProject> R getSchema() { return null; }
}
