package hec2.fia.warningissuance.ui;

// TODO gap: written from its callers; give it its real behaviour
public class WarningIssuancePanel extends javax.swing.JPanel {
    public WarningIssuancePanel() {}
    public void setNameEditable(boolean a0) {}
    public void setWarningIssuanceScenario(hec2.fia.warningissuance.model.WarningIssuanceManager a0) {}
    public void setShapefiles(java.util.List a0) {}
    public void fillPanel() {}
    public void savePanel() throws java.io.IOException {}
}
