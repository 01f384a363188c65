/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.examples;

public class DssFileSelector {
    public DssFileSelector() {}
    public DssFileSelector(javax.swing.JDialog a0, java.lang.String a1, boolean a2) {}
    public void setOkButtonText(java.lang.String a0) {}
    public void setSelectedFile(java.lang.String a0) {}
    public void setDssPathFilter(java.lang.String a0) {}
    public void setLocationRelativeTo(javax.swing.JDialog a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.util.List getSelectedPaths() { return null; }
    public void setDirectory(java.lang.String a0) {}
}
