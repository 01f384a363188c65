package hec2.wat.plugin.java.impl.scripting.editors;

// TODO gap: written from its callers; give it its real behaviour
public class ScriptingAltEditor {
    public ScriptingAltEditor() {}
    public ScriptingAltEditor(java.lang.Object a0, boolean a1) {}
    public void setSelectionList(java.util.List a0) {}
    public void setVisible(boolean a0) {}
    public void fillForm(hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt a0) {}
}
