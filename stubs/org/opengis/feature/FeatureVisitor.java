/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature;

public interface FeatureVisitor {
    public default void visit(org.opengis.feature.Feature a0) {}
}
