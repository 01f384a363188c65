package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CriticalInfrastructureEditorPanel extends javax.swing.JPanel {
    public CriticalInfrastructureEditorPanel() {}
    public CriticalInfrastructureEditorPanel(java.util.List<CriticalInfrastructurePanel> a0) {}
    public void setCriticalInfrastructureManager(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager a0) {}
    public void setDataProvider(ClassificationPanel.DataProvider a0) {}
    public void fillPanel() {}
    public void setSelectedCriticalInfrastructure(java.lang.String a0) {}
    public void savePanel() throws java.io.IOException {}
}
