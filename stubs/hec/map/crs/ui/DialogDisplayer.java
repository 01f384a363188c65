/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Shows the coordinate system dialog (CoordinateTransformDialog) over
 * the owner a0, titled a1, on the system a3; the listener a4 gets the choice.
 */
package hec.map.crs.ui;

public class DialogDisplayer {
    public DialogDisplayer() {}
    public static void displayDialog(java.lang.Object a0, java.lang.Object a1, boolean a2, hec.map.crs.CoordinateReferenceSystem a3, hec.map.crs.ui.DialogListener a4, java.util.HashMap a5) {
        displayDialog(a0, a1 != null ? a1.toString() : null, a2, a3, a4);
    }
    public static void displayDialog(java.lang.Object a0, java.lang.String a1, boolean a2, hec.map.crs.CoordinateReferenceSystem a3, hec.map.crs.ui.DialogListener a4) {
        new hec.map.crs.geotools.ui.CoordinateTransformDialog(a0, a1, a2, a3, a4).setVisible(true);
    }
}
