package hec2.plugin.ui;

// TODO gap: written from its callers; give it its real behaviour
public class InstallVersionPanel extends javax.swing.JPanel {
    public InstallVersionPanel() {}
    public InstallVersionPanel(hec2.plugin.editors.InstallLocationEditor a0) {}
    public java.lang.String getTitle() { return null; }
    public void setRegistryInfoList(java.util.List a0) {}
    public void writeData() {}
    public void fillForm(hec2.plugin.InstallablePlugin a0) {}
}
