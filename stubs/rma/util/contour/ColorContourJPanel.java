/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util.contour;

public class ColorContourJPanel extends javax.swing.JPanel {
    public ColorContourJPanel() {}
    public void setDataRecord(hec.map.ElevationGlyphDataRecord a0) {}
    public void paintScale() {}
    public void setDrawTics(boolean a0) {}
}
