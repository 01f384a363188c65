package hec2.fia.simulation.reports.ui.impactresponse;

// TODO gap: written from its callers; give it its real behaviour
public class ImpactResponseTableReportPanel {
    public ImpactResponseTableReportPanel() {}
    public void fillForm(hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportResultProvider a0) {}
    public void printReport() {}
    public void saveToFile() {}
}
