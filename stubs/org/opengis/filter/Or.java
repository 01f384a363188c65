/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. True when any of its filters is.
 */
package org.opengis.filter;

public class Or implements org.opengis.filter.Filter {
    private java.util.List<org.opengis.filter.Filter> filters = new java.util.ArrayList<>();
    public Or() {}
    public Or(java.util.List filterList) { filters = new java.util.ArrayList<>(filterList); }
    /**
     * Takes a SimpleFeature, not the Object that GeoAPI's Filter.evaluate accepts.
     */
    public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) { return filters.stream().anyMatch(f -> f.evaluate(feature)); }
}
