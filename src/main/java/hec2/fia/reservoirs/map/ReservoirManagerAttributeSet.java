package hec2.fia.reservoirs.map;

// TODO gap: written from its callers; give it its real behaviour
public class ReservoirManagerAttributeSet extends hec.map.ModelDrawingAttributeSet {
    public ReservoirManagerAttributeSet() {}
    public void setGlyph(hec2.fia.reservoirs.map.ReservoirManagerGlyph a0) {}
}
