package hec2.boundaries.ui.calculator.report;

// TODO gap: written from its callers; give it its real behaviour
public class BoundaryReportPanel extends javax.swing.JPanel {
    public BoundaryReportPanel() {}
    public void setDataStore(org.geotools.data.DataStore a0) {}
}
