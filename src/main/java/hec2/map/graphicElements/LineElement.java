package hec2.map.graphicElements;

// TODO gap: written from its callers; give it its real behaviour
public class LineElement extends hec2.map.GraphicElement {
    public LineElement() {}
    public void addSecondaryElement(hec2.map.graphicElements.ReachElement a0) {}
    public hec.map.WorldLine getLine() { return null; }
    public void setLine(java.lang.Object a0) {}
}
