package hec2.wat.reports;

// TODO gap: written from its callers; give it its real behaviour
public class StatisticTypeOptionsPanel extends javax.swing.JPanel {
    public StatisticTypeOptionsPanel() {}
    public void setReportEditor(hec2.wat.reports.WatReportEditor a0) {}
    public void savePanel(hec2.wat.reports.ReportItem a0) {}
    public hec2.wat.reports.OutputTypeOptions getOptions() { return null; }
    public void fillPanel(hec2.wat.reports.ReportItem a0) {}
}
