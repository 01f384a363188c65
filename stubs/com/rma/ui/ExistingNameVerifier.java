/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ExistingNameVerifier extends javax.swing.InputVerifier {
    public codebase.Field4double _existingNames;
    public ExistingNameVerifier() {}
    public ExistingNameVerifier(java.lang.Object a0) {}
    public boolean verify(javax.swing.JComponent a0) { return false; }
    public boolean verifyFailed(javax.swing.JComponent a0, java.lang.String a1) { return false; }
}
