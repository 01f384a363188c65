package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ClassificationPanel extends hec2.fia.simulation.reports.ui.aggregateddamage.CriticalInfrastructurePanel {
    public ClassificationPanel() {}
    public ClassificationPanel(hec2.fia.criticalinfrastructure.nf.ui.EditCriticalInfrastructureManager.DataProviderImpl a0) {}

    public interface DataProvider {
    }
}
