/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The filter factory (FilterFactory2).
 */
package org.geotools.filter;

public class FilterFactoryImpl extends org.opengis.filter.FilterFactory2 {
    public FilterFactoryImpl() {}
    public org.opengis.filter.Id id(org.opengis.filter.identity.FeatureId[] ids) { return new org.opengis.filter.Id(ids); }
}
