package hec2.fia.ui.inventory;

// TODO gap: written from its callers; give it its real behaviour
public class StructureLocationPanel {
    public StructureLocationPanel() {}
    public void setWatershedProvider(hec2.fia.ui.inventory.StructureLocationPanel.WatershedProvider a0) {}

    public interface WatershedProvider {
        public default java.util.List<java.lang.String> getWatershedNames() { return null; }
    }
}
