/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.opengis.feature.type;

public class FeatureType extends org.opengis.feature.simple.SimpleFeatureType {
    public FeatureType() {}
    public org.opengis.feature.type.AttributeDescriptor getDescriptor(java.lang.String a0) { return null; }
}
