/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.simple;

public class SimpleFeatureCollection {
    public SimpleFeatureCollection() {}
    public void accepts(org.opengis.feature.FeatureVisitor a0, java.lang.Object a1) {}
    public int size() { return 0; }
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() { return null; }
    public <R extends org.geotools.data.simple.SimpleFeatureIterator> R features() { return null; }
    public org.opengis.feature.simple.SimpleFeatureType getSchema() { return null; }
}
