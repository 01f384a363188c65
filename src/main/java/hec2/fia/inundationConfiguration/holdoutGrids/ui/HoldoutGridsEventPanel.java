package hec2.fia.inundationConfiguration.holdoutGrids.ui;

// TODO gap: written from its callers; give it its real behaviour
public class HoldoutGridsEventPanel {
    public HoldoutGridsEventPanel() {}
    public void setData(hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration a0, hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent a1) {}
    public void saveData() {}
    public hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent getData() throws java.io.IOException { return null; }
}
