package hec2.fia.agriculture.nass.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CropSelectionRecord {
    public CropSelectionRecord() {}
    public long getId() { return 0L; }
}
