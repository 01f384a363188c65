/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.crs.geotools.ui;

public class CoordinateTransformDialog {
    public CoordinateTransformDialog() {}
    public CoordinateTransformDialog(javax.swing.JDialog a0, boolean a1, hec.map.crs.CoordinateReferenceSystem a2, int a3, hec.map.crs.ui.DialogListener a4) {}
    public void setVisible(boolean a0) {}
}
