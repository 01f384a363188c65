/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.opengis.util;

public class ProgressListener {
    private org.opengis.util.InternationalString task;
    private java.lang.String description;
    private boolean canceled;
    public ProgressListener() {}
    public org.opengis.util.InternationalString getTask() { return task; }
    public java.lang.String getDescription() { return description; }
    public void setTask(org.opengis.util.InternationalString task) { this.task = task; }
    public void setDescription(java.lang.String description) { this.description = description; }
    public void started() {}
    /**
     * Ignores the percentage, and getProgress always returns 0, where a GeoAPI listener reports
     * the percentage last given.
     */
    public void progress(float a0) {}
    public float getProgress() { return 0f; }
    public void complete() {}
    public void dispose() {}
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
    public void warningOccurred(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public void exceptionOccurred(java.lang.Throwable a0) {}
}
