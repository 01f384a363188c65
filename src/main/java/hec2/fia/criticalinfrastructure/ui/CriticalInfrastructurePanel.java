package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CriticalInfrastructurePanel extends javax.swing.JPanel {
    public CriticalInfrastructurePanel() {}
}
