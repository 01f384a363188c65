/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.crs.ui;

public class DialogDisplayer {
    public DialogDisplayer() {}
    public static void displayDialog(java.lang.Object a0, java.lang.Object a1, boolean a2, hec.map.crs.CoordinateReferenceSystem a3, hec.map.crs.ui.DialogListener a4, java.util.HashMap a5) {}
    public static void displayDialog(java.lang.Object a0, java.lang.String a1, boolean a2, hec.map.crs.CoordinateReferenceSystem a3, hec.map.crs.ui.DialogListener a4) {}
}
