package hec2.fia.ui.inventory;

// Written from its callers only so that they compile: no job reaches them.
public class StructureDrawPropertiesDialog {
    public StructureDrawPropertiesDialog() {}
    /**
     * Not a Swing component; these methods do nothing.
     */
    public void setData(hec2.fia.map.StructureManagerAttributeSet a0) {}
    public void setLocationRelativeTo(java.awt.Frame a0) {}
    public void setVisible(boolean a0) {}
}
