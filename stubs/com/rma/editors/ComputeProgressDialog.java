/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class ComputeProgressDialog extends rma.swing.RmaJDialog {
    public ComputeProgressDialog() {}
    public ComputeProgressDialog(java.lang.Object a0, java.lang.Object a1) {}
    public void addComputeCompleteListener(com.rma.model.ComputeCompleteListener a0) {}
    public void stopSubsequentComputes(boolean a0) {}
    public void closeCancelAction() {}
    public void setStopOnError(boolean a0) {}
    public static void setRunUnattended(boolean a0) {}
    public void setComputable(com.rma.model.Computable a0) {}
    public com.rma.model.Computable getComputable() { return null; }
}
