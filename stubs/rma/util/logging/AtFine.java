/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.logging;

public class AtFine extends rma.util.logging.MarkingClassLogger.Api {
    public AtFine() {}
    public void log(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {}
    public void log(java.lang.String a0, java.lang.String a1, java.lang.String a2, com.google.common.flogger.LazyArg a3) {}
    public void log(java.lang.String a0) {}
    public void log(java.lang.String a0, long a1) {}
}
