/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package javax.media.jai;

public class Interpolation {
    public static java.lang.Object INTERP_NEAREST;
    public Interpolation() {}
    /**
     * This stub gives null, unlike JAI, which returns an Interpolation object for the type.
     */
    public static java.lang.Object getInstance(java.lang.Object a0) { return null; }
}
