package hec2.rts.map;

// TODO gap: written from its callers; give it its real behaviour
public class ForecastRunGlyph extends hec.map.MapGlyph {
    public ForecastRunGlyph() {}
    public hec.map.MapObjectInterface getMap() { return null; }
    public void clearGraphicElements() {}
    public void addToSelection(hec2.map.GraphicElement a0) {}
}
