/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. GridBagConstraints whose set gives every
 * constraint at once, in the order of the full constructor.
 */
package rma.swing;

public class RmaGridBagConstraints extends java.awt.GridBagConstraints {
    public RmaGridBagConstraints() {}
    public RmaGridBagConstraints(int a0, int a1, int a2, int a3, double a4, double a5, int a6, int a7, java.awt.Insets a8, int a9, int a10) { super(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10); }
    public void set(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.awt.Insets a8, int a9, int a10) {
        gridx = a0; gridy = a1; gridwidth = a2; gridheight = a3; weightx = a4; weighty = a5;
        anchor = a6; fill = a7; insets = a8; ipadx = a9; ipady = a10;
    }
}
