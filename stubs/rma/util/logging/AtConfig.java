/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.logging;

public class AtConfig {
    public AtConfig() {}
    public void log(java.lang.String a0, java.lang.String a1, long a2) {}
    public void log(java.lang.String a0) {}
}
