/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class MapWindowCompatibilityChecker {
    public com.rma.client.MapSchematic _mapWindow;
    public MapWindowCompatibilityChecker() {}
    public MapWindowCompatibilityChecker(com.rma.client.MapSchematic a0) {}
    public boolean isManagerCompatible(com.rma.model.Manager a0, java.util.List a1) { return false; }
}
