package hec2.fia.ui.inventory;

// TODO gap: written from its callers; give it its real behaviour
public class StructureDrawPropertiesDialog {
    public StructureDrawPropertiesDialog() {}
    public void setData(hec2.fia.map.StructureManagerAttributeSet a0) {}
    public void setLocationRelativeTo(java.awt.Frame a0) {}
    public void setVisible(boolean a0) {}
}
