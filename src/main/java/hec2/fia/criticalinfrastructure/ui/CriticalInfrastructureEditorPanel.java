package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CriticalInfrastructureEditorPanel {
    public CriticalInfrastructureEditorPanel() {}
    public CriticalInfrastructureEditorPanel(java.util.List a0) {}
    public void setCriticalInfrastructureManager(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager a0) {}
    public void setDataProvider(hec2.fia.criticalinfrastructure.nf.ui.EditCriticalInfrastructureManager.DataProviderImpl a0) {}
    public void fillPanel() {}
    public void setSelectedCriticalInfrastructure(java.lang.String a0) {}
    public void savePanel() throws java.io.IOException {}
}
