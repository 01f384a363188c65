package hec2.fia.ui.inventory;

// Written from its callers only so that they compile: no job reaches them.
public class StructureGroupShapefileImportDialog {
    public StructureGroupShapefileImportDialog() {}
    public StructureGroupShapefileImportDialog(java.lang.Object a0, boolean a1) {}
    public void setShapefileList(java.util.List a0) {}
    public void setVisible(boolean a0) {}
    /**
     * Always false, so callers go on as if a choice was made.
     */
    public boolean isCanceled() { return false; }
    /**
     * Always null, as is the attribute map below.
     */
    public hec.map.aishape.AiShapeMap getSelectedShapefile() { return null; }
    public hec2.fia.io.StructureGroupShapefileAttributesMap getSelectedAttributeMap() { return null; }
    public void setLocationRelativeTo(java.lang.Object a0) {}
}
