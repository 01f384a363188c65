/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. True for the features with one of its ids.
 */
package org.opengis.filter;

public class Id implements org.opengis.filter.Filter {
    private final java.util.List<org.opengis.filter.identity.FeatureId> ids = new java.util.ArrayList<>();
    public Id() {}
    /** The ids: one FeatureId, an array or a collection of them. */
    public Id(java.lang.Object featureIds) {
        for (java.lang.Object o : featureIds instanceof java.lang.Object[] ? java.util.Arrays.asList((java.lang.Object[]) featureIds)
                : featureIds instanceof java.util.Collection ? (java.util.Collection<?>) featureIds : java.util.Collections.singletonList(featureIds)) ids.add((org.opengis.filter.identity.FeatureId) o);
    }
    /**
     * Accepts only a SimpleFeature, where GeoAPI's Filter.evaluate takes any Object.
     */
    public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) { return ids.stream().anyMatch(i -> i.matches(feature)); }
}
