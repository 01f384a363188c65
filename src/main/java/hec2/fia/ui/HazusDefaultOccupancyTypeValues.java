package hec2.fia.ui;

// Written from its callers only so that they compile: no job reaches them.
public class HazusDefaultOccupancyTypeValues {
    public HazusDefaultOccupancyTypeValues() {}
    public HazusDefaultOccupancyTypeValues(hec2.fia.ui.HazusImportDialog a0, boolean a1) {}
    public void setLocationRelativeTo(hec2.fia.ui.HazusImportDialog a0) {}
    public void setDefaultOccupancyType(hec2.fia.model.OccupancyType a0) {}
    public void setVisible(boolean a0) {}
    /**
     * Always false, so callers carry on as if accepted.
     */
    public boolean isCanceled() { return false; }
    /**
     * Returns nothing.
     */
    public void getDefaultOccupancyType() {}
}
