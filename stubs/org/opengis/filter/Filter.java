/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; INCLUDE
 * is the filter every feature passes.
 */
package org.opengis.filter;

public interface Filter {
    public static final org.opengis.filter.Filter INCLUDE = new Filter() {
        @Override
        public boolean evaluate(org.opengis.feature.simple.SimpleFeature a0) { return true; }
    };
    /**
     * Filters other than INCLUDE pass no feature here.
     */
    public default boolean evaluate(org.opengis.feature.simple.SimpleFeature a0) { return false; }
}
