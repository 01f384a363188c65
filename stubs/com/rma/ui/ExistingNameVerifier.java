/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The input verifier of a name field that refuses
 * a name already in use: verify refuses the field's text when the existing names given (a list)
 * hold it, through verifyFailed, which tells the user so; the field then keeps the focus.
 */
package com.rma.ui;

public class ExistingNameVerifier extends javax.swing.InputVerifier {
    public java.util.List _existingNames;
    public ExistingNameVerifier() {}
    public ExistingNameVerifier(java.lang.Object a0) { _existingNames = a0 instanceof java.util.List ? (java.util.List) a0 : null; }
    public boolean verify(javax.swing.JComponent a0) {
        java.lang.String name = ((javax.swing.text.JTextComponent) a0).getText();
        for (int i = 0; _existingNames != null && i < _existingNames.size(); i++) {
            if (java.lang.String.valueOf(_existingNames.get(i)).equals(name)) return verifyFailed(a0, name);
        }
        return true;
    }
    public boolean verifyFailed(javax.swing.JComponent a0, java.lang.String a1) {
        javax.swing.JOptionPane.showMessageDialog(a0, "The name " + a1 + " is already in use.");
        return false;
    }
}
