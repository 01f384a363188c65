/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.factory;

public class Hints {
    public static java.lang.Object LENIENT_DATUM_SHIFT;
    public Hints() {}
    /**
     * Discards the key and value here.
     */
    public Hints(java.lang.Object a0, java.lang.Boolean a1) {}
}
