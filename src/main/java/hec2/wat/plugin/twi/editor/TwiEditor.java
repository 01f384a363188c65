package hec2.wat.plugin.twi.editor;

// TODO gap: written from its callers; give it its real behaviour
public class TwiEditor {
    public TwiEditor() {}
    public TwiEditor(java.lang.Object a0) {}
    public void fillForm(java.lang.Object a0) {}
    public void setVisible(boolean a0) {}
}
