/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.pipeline.model;

public interface Feature {
    public default java.lang.Object getValue(com.rma.pipeline.model.Id<java.lang.Object> a0) { return null; }
    public default void putValue(com.rma.pipeline.model.Id<java.lang.Object> a0, java.lang.Object a1) {}
}
