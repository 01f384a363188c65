package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CriticalInfrastructureResultsPanel {
    public CriticalInfrastructureResultsPanel() {}
    public void setCIData(com.rma.io.RmaFile a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) {}
    public void print() {}
    public void saveToFile() {}
}
