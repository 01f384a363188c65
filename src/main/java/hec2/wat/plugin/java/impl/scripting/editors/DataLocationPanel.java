package hec2.wat.plugin.java.impl.scripting.editors;

// TODO gap: written from its callers; give it its real behaviour
public class DataLocationPanel extends javax.swing.JPanel {
    private java.util.List dataLocations;
    public DataLocationPanel() {}
    public DataLocationPanel(hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel a0) {}
    public void setDataLocations(java.util.List a0) { this.dataLocations = a0; }
    public java.util.List getDataLocations() { return dataLocations; }
    public void setModelAlternative(hec2.plugin.model.ModelAlternative a0) {}
}
