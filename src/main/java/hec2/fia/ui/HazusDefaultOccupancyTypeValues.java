package hec2.fia.ui;

// TODO gap: written from its callers; give it its real behaviour
public class HazusDefaultOccupancyTypeValues {
    public HazusDefaultOccupancyTypeValues() {}
    public HazusDefaultOccupancyTypeValues(hec2.fia.ui.HazusImportDialog a0, boolean a1) {}
    public void setLocationRelativeTo(hec2.fia.ui.HazusImportDialog a0) {}
    public void setDefaultOccupancyType(hec2.fia.model.OccupancyType a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public void getDefaultOccupancyType() {}
}
