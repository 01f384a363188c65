/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.message;

public class ProgressMessageTab extends com.rma.message.MessageTab {
    public ProgressMessageTab() {}
    public void setIndeterminate(boolean a0) {}
    public void setStayOnTop(boolean a0) {}
    public void setProgress(java.lang.Object a0) {}
    public void setProgressMax(int a0) {}
    public java.lang.Object getProgressMaximum() { return null; }
    public void incrementProgress() {}
    public void incrementProgress(int a0) {}
    public void addMessage(com.rma.message.Message a0) {}
}
