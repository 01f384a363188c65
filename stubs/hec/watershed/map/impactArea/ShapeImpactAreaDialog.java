/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.map.impactArea;

public class ShapeImpactAreaDialog {
    public ShapeImpactAreaDialog() {}
    public ShapeImpactAreaDialog(com.rma.client.BrowserFrame a0, java.util.List a1, hec.model.CommonDataList a2, java.lang.Object a3, hec.watershed.client.StudySystemMapGlyph a4, hec.map.streamAlignment.StreamAlignmentGlyph a5, com.rma.map.aishape.SelectShapeFile a6) {}
    public void setLocationRelativeTo(com.rma.client.BrowserFrame a0) {}
    public void setVisible(boolean a0) {}
}
