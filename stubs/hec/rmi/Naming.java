/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rmi;

public class Naming {
    public Naming() {}
    public static <R> R lookup(java.lang.Object a0) { return null; }
    public void lookupAll(java.lang.Class a0) {}
    public rma.util.lookup.Lookup.Result lookupResult(java.lang.Class a0) { return null; }
}
