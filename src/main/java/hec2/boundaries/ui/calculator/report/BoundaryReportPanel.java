package hec2.boundaries.ui.calculator.report;

// Written from its callers only so that they compile: no job reaches them.
public class BoundaryReportPanel extends javax.swing.JPanel {
    public BoundaryReportPanel() {}
    /**
     * The data store given is not kept, so the panel stays empty.
     */
    public void setDataStore(org.geotools.data.DataStore a0) {}
}
