/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class DelayStepSizeDialog {
    public DelayStepSizeDialog() {}
    public DelayStepSizeDialog(com.rma.editors.DateSliderDialog a0, boolean a1) {}
    public void setComponentVisible(java.lang.String a0, boolean a1) {}
    public void setLocationRelativeTo(javax.swing.JFrame a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public int getPlayDelay() { return 0; }
    public int getFastForwardStepSize() { return 0; }
    public int getFastForwardDelay() { return 0; }
}
