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
    public ExistingNameVerifier(java.lang.Object existingNames) { _existingNames = existingNames instanceof java.util.List ? (java.util.List) existingNames : null; }
    public boolean verify(javax.swing.JComponent input) {
        java.lang.String name = ((javax.swing.text.JTextComponent) input).getText();
        for (int i = 0; _existingNames != null && i < _existingNames.size(); i++) {
            if (java.lang.String.valueOf(_existingNames.get(i)).equals(name)) return verifyFailed(input, name);
        }
        return true;
    }
    public boolean verifyFailed(javax.swing.JComponent input, java.lang.String name) {
        javax.swing.JOptionPane.showMessageDialog(input, "The name " + name + " is already in use.");
        return false;
    }
}
