/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.metadata;

public class IntervalFactory {
    public IntervalFactory() {}
    public static java.lang.Object equalsName(java.lang.String a0) { return null; }
    public static java.util.Optional findAnyDss(java.lang.Object a0) { return null; }
    public static java.lang.Object equalsMinutes(int a0) { return null; }
    public static java.util.Optional findAny(java.lang.Object a0) { return null; }
}
