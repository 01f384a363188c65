package hec2.fia.reservoirs.map;

// TODO gap: written from its callers; give it its real behaviour
public class ReservoirManagerGlyphSelection {
    public ReservoirManagerGlyphSelection() {}
}
