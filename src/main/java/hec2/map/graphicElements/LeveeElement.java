package hec2.map.graphicElements;

// TODO gap: written from its callers; give it its real behaviour
public class LeveeElement extends hec2.map.GraphicElement {
    public LeveeElement() {}
    public hec.map.WorldLine getLine() { return null; }
}
