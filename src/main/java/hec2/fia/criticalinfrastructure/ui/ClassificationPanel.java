package hec2.fia.criticalinfrastructure.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ClassificationPanel extends CriticalInfrastructurePanel {
    public ClassificationPanel() {}
    public ClassificationPanel(DataProvider a0) {}

    public interface DataProvider {
        java.util.List<String> getDamageCategoryNames();
        java.util.List<String> getOccupancyTypeNames();
    }
}
