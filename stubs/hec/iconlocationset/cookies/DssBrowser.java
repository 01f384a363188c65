/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.cookies;

public interface DssBrowser {
    public default void browse(java.lang.String a0, java.lang.Object a1) {}
    public default void browse(java.lang.String a0, hec.iconlocationset.cookies.DssBrowserListener a1) {}
}
