package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class GeneralInfoPanel extends hec2.fia.simulation.reports.ui.aggregateddamage.CriticalInfrastructurePanel {
    public GeneralInfoPanel() {}
}
