package hec2.fia.simulation.reports.ui.holdouts;

// TODO gap: written from its callers; give it its real behaviour
public class FloodDamageReducedReport {
    public FloodDamageReducedReport() {}
    public FloodDamageReducedReport(java.awt.Frame a0, boolean a1) {}
    public void pack() {}
    public void setLocationRelativeTo(java.awt.Frame a0) {}
    public void setSize(int a0, int a1) {}
    public void setVisible(boolean a0) {}
    public void setData(com.rma.io.RmaFile a0, hec2.fia.alternative.model.Alternative a1, java.util.List a2) {}
}
