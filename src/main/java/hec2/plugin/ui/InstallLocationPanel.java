package hec2.plugin.ui;

// TODO gap: written from its callers; give it its real behaviour
public class InstallLocationPanel extends javax.swing.JPanel {
    public InstallLocationPanel() {}
    public InstallLocationPanel(hec2.plugin.editors.InstallLocationEditor a0) {}
    public java.lang.String getTitle() { return null; }
    public java.util.List getRegistryInfoList() { return null; }
    public void writeData() {}
    public void fillForm(hec2.plugin.InstallablePlugin a0) {}
}
