/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. Tells a map panel's paint-complete listeners that its glyphs were drawn.
 */
package hec.map.event;

public class PaintCompleteEvent {
    private hec.map.MapPanel source;
    public PaintCompleteEvent() {}
    public PaintCompleteEvent(hec.map.MapPanel mapPanel) { source = mapPanel; }
    public hec.map.MapPanel getSource() { return source; }
}
