package hec2.fia.ui.inventory;

// TODO gap: written from its callers; give it its real behaviour
public class StructureEditorTableDelegate extends com.rma.model.ProjectLocation {
    public StructureEditorTableDelegate() {}
    public java.lang.Object getId() { return null; }
    public java.lang.String getDescription() { return null; }
    public long getDamageCategoryId() { return 0L; }
    public long getOccupancyTypeId() { return 0L; }
}
