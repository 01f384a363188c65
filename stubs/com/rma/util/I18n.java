/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util;

public class I18n {
    public I18n() {}
    public I18n(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getLabel() { return null; }
    public java.lang.String getText() { return null; }
    public javax.swing.Icon getIcon() { return null; }
    public int getMnemonic() { return 0; }
    public java.lang.String format(java.lang.Object a0) { return null; }
    public javax.swing.JCheckBox createJCheckBox() { return null; }
    public javax.swing.JMenuItem createMenuItem() { return null; }
    public void configureAction(javax.swing.Action a0) {}
    public javax.swing.JLabel createJLabel() { return null; }
    public javax.swing.JButton createJButton() { return null; }
    public java.lang.String format(java.lang.Object a0, java.lang.Object a1) { return null; }
    public javax.swing.JMenu createMenu() { return null; }
    public javax.swing.JCheckBoxMenuItem createCheckBoxMenuItem() { return null; }
    public java.lang.String getToolTipText() { return null; }
    public javax.swing.JMenuItem createMenuItem(java.lang.Object[] a0) { return null; }
    public javax.swing.JCheckBoxMenuItem createCheckBoxMenuItem(java.lang.Object[] a0) { return null; }
    public void configureButton(java.lang.Object a0) {}
    public javax.swing.JRadioButton createJRadioButton() { return null; }
    public javax.swing.JLabel createJLabel(java.lang.Object a0) { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.String[] getStringArray() { return null; }
    public javax.swing.KeyStroke getKeyStroke() { return null; }
    public javax.swing.JRadioButton createJRadioButton(java.lang.Object[] a0) { return null; }
    public double[] getDoubleArray() { return null; }
}
