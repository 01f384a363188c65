/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Shows the coordinate system dialog (CoordinateTransformDialog) over
 * the owner owner, titled title, on the system crs; the listener listener gets the choice.
 */
package hec.map.crs.ui;

public class DialogDisplayer {
    public DialogDisplayer() {}
    public static void displayDialog(java.lang.Object owner, java.lang.Object title, boolean modal, hec.map.crs.CoordinateReferenceSystem crs, hec.map.crs.ui.DialogListener listener, java.util.HashMap a5) {
        displayDialog(owner, title != null ? title.toString() : null, modal, crs, listener);
    }
    public static void displayDialog(java.lang.Object owner, java.lang.String title, boolean modal, hec.map.crs.CoordinateReferenceSystem crs, hec.map.crs.ui.DialogListener listener) {
        new hec.map.crs.geotools.ui.CoordinateTransformDialog(owner, title, modal, crs, listener).setVisible(true);
    }
}
