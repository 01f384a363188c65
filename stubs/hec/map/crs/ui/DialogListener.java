/*
 * Stand-in for a library that no package registry serves: written from this project's callers.
 * Told the coordinate system dialog's closing status (JOptionPane.OK_OPTION for OK) and the
 * system chosen. It has no other member, so a caller's setCoordinateReferenceSystem inside it is
 * the enclosing panel's.
 */
package hec.map.crs.ui;

public class DialogListener {
    public DialogListener() {}
    public void dialogActionPerformed(int a0, hec.map.crs.CoordinateReferenceSystem a1) {}
}
