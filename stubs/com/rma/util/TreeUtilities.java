/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util;

public class TreeUtilities {
    public TreeUtilities() {}
    public static java.util.Map createMap(com.rma.util.Node a0) { return null; }
    public static java.util.List getAncestorsFor(com.rma.util.Node a0) { return null; }
}
