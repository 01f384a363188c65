/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. forMarkingClass and the at*()
 * levels return (non-null) objects whose log calls do nothing.
 */
package rma.util.logging;

public class MarkingClassLogger {
    public MarkingClassLogger() {}
    public static rma.util.logging.MarkingClassLogger forMarkingClass(java.lang.Class a0) { return new MarkingClassLogger(); }
    public rma.util.logging.AtConfig atConfig() { return new AtConfig(); }
    @SuppressWarnings("unchecked")
    public <R extends rma.util.logging.AtInfo> R atInfo() { return (R) new AtFine(); }
    @SuppressWarnings("unchecked")
    public <R extends rma.util.logging.AtFine> R atFine() { return (R) new AtFine(); }
    @SuppressWarnings("unchecked")
    public <R extends rma.util.logging.AtWarning> R atWarning() { return (R) new AtWarning(); }
    public rma.util.logging.AtFinest atFinest() { return new AtFinest(); }
    public rma.util.logging.AtSevere atSevere() { return new AtSevere(); }
    public java.lang.Object atFiner() { return new AtFine(); }

    public static class Api extends rma.util.logging.AtInfo {
        public Api() {}
        public void log(java.lang.String a0) {}
    }
}
