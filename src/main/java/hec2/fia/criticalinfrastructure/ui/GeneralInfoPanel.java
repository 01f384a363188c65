package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class GeneralInfoPanel extends CriticalInfrastructurePanel {
    public GeneralInfoPanel() {}
}
