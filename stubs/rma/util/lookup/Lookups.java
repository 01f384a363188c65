/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.lookup;

public class Lookups {
    public Lookups() {}
    public static rma.util.lookup.Lookup fixed(java.lang.Object a0) { return null; }
    public static rma.util.lookup.Lookup fixed(java.lang.Object a0, java.lang.Object a1) { return null; }
    public static rma.util.lookup.Lookup singleton(java.lang.Object a0) { return null; }
    public static rma.util.lookup.Lookup forPath(java.lang.Object a0) { return null; }
    public static rma.util.lookup.Lookup fixed(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
    public static rma.util.lookup.Lookup metaInfServices(java.lang.ClassLoader a0) { return null; }
    public static rma.util.lookup.Lookup proxy(rma.util.lookup.Lookup.Provider a0) { return null; }
}
