/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.pipeline.model;

public interface Feature {
    public default <T> T getValue(com.rma.pipeline.model.Id<T> a0) { return null; }
    public default <T> void putValue(com.rma.pipeline.model.Id<T> a0, T a1) {}
}
