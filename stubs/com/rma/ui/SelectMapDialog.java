/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class SelectMapDialog {
    public com.rma.editors.DateSliderDialog _selectMapPanel;
    public SelectMapDialog() {}
    /** The list of maps to pick from (filled by the subclass). */
    public SelectMapDialog(java.awt.Frame a0) { _selectMapPanel = new com.rma.editors.DateSliderDialog(a0, null, null); }
    public boolean isCanceled() { return false; }
    public boolean isNewMapSelected() { return false; }
    public com.rma.client.MapSchematic[] getSelectedMapSchematic() { return null; }
    public void decideToSetVisible() {}
}
