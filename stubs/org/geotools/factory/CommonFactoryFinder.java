/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Gives the filter factories.
 */
package org.geotools.factory;

public class CommonFactoryFinder {
    public CommonFactoryFinder() {}
    public static org.opengis.filter.FilterFactory2 getFilterFactory2() { return new org.geotools.filter.FilterFactoryImpl(); }
    public static org.opengis.filter.FilterFactory getFilterFactory(java.lang.Object a0) { return new org.opengis.filter.FilterFactory(); }
    /**
     * Hints are ignored here.
     */
    public static org.opengis.filter.FilterFactory2 getFilterFactory2(java.lang.Object a0) { return getFilterFactory2(); }
}
