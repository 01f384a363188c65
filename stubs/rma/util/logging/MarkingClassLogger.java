/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.logging;

public class MarkingClassLogger {
    public MarkingClassLogger() {}
    public static rma.util.logging.MarkingClassLogger forMarkingClass(java.lang.Class a0) { return null; }
    public rma.util.logging.AtConfig atConfig() { return null; }
    public <R extends rma.util.logging.AtInfo> R atInfo() { return null; }
    public <R extends rma.util.logging.AtFine> R atFine() { return null; }
    public <R extends rma.util.logging.AtWarning> R atWarning() { return null; }
    public rma.util.logging.AtFinest atFinest() { return null; }
    public rma.util.logging.AtSevere atSevere() { return null; }
    public java.lang.Object atFiner() { return null; }

    public static class Api extends rma.util.logging.AtInfo {
        public Api() {}
        public void log(java.lang.String a0) {}
    }
}
