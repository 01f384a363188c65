/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.logging;

public class AtWarning extends rma.util.logging.MarkingClassLogger.Api {
    public AtWarning() {}
    public void log(java.lang.String a0) {}
    public rma.util.logging.AtFine withCause(java.lang.Throwable a0) { return new AtFine(); }
    public rma.util.logging.AtFine withStackTrace(com.google.common.flogger.StackSize a0) { return new AtFine(); }
    public void log(java.lang.String a0, java.lang.String a1, int a2, boolean a3, boolean a4) {}
}
