/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.opengis.feature.simple;

public class SimpleFeature extends org.opengis.feature.Feature {
    private java.lang.Object defaultGeometry;
    public SimpleFeature() {}
    public java.lang.String getAttribute(java.lang.Object a0) { return null; }
    public java.lang.Object getDefaultGeometry() { return defaultGeometry; }
    public java.util.List getAttributes() { return null; }
    public void setAttributes(java.lang.Object a0) {}
    public void setAttribute(java.lang.Object a0, java.lang.Object a1) {}
    public java.lang.String getID() { return null; }
    public void setDefaultGeometry(java.lang.Object a0) throws java.io.IOException { this.defaultGeometry = a0; }
    public org.opengis.filter.identity.FeatureId getIdentifier() { return null; }
    public org.opengis.feature.Property getProperty(java.lang.String a0) { return null; }
    public java.lang.Object getValue() { return null; }
}
