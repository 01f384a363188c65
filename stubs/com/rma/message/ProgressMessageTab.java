/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A message tab with a progress bar below its
 * messages (determinate from 0 to the maximum set, or indeterminate), set on the event thread;
 * the tab is shown in the frame, so staying on top has no meaning here.
 */
package com.rma.message;

public class ProgressMessageTab extends com.rma.message.MessageTab {
    private final javax.swing.JProgressBar bar = new javax.swing.JProgressBar();
    public ProgressMessageTab() { add(bar, java.awt.BorderLayout.SOUTH); }
    public void setIndeterminate(boolean indeterminate) { onEdt(() -> bar.setIndeterminate(indeterminate)); }
    public void setStayOnTop(boolean a0) {}
    public void setProgress(java.lang.Object progress) { onEdt(() -> bar.setValue(((java.lang.Number) progress).intValue())); }
    public void setProgressMax(int max) { onEdt(() -> bar.setMaximum(max)); }
    public java.lang.Object getProgressMaximum() { return bar.getMaximum(); }
    public void incrementProgress() { incrementProgress(1); }
    public void incrementProgress(int increment) { onEdt(() -> bar.setValue(bar.getValue() + increment)); }
}
