/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class SelectMapPanel {
    public SelectMapPanel() {}
    public void fillForm(java.util.List a0) {}
    public hec.gui.SelectorPanel getExistingMapList() { return null; }
    public javax.swing.JRadioButton getExistingMapRadio() { return null; }
    public javax.swing.JComponent getNewMapRadio() { return null; }
}
