/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.filter;

public class FilterFactoryImpl extends org.opengis.filter.FilterFactory2 {
    public FilterFactoryImpl() {}
    public org.opengis.filter.Id id(org.opengis.filter.identity.FeatureId[] a0) { return null; }
}
