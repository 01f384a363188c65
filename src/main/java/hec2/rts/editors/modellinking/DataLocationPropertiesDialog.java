package hec2.rts.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class DataLocationPropertiesDialog {
    public DataLocationPropertiesDialog() {}
    public DataLocationPropertiesDialog(java.lang.Object a0) {}
    public void fillForm(hec2.model.DataLocation a0, java.lang.Object a1, java.lang.Object a2) {}
    public void setVisible(boolean a0) {}
}
