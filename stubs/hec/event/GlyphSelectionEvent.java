/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A map glyph's selection: the glyph it came
 * from and the object selected (null when none).
 */
package hec.event;

public class GlyphSelectionEvent extends java.util.EventObject {
    private java.lang.Object selected;
    public GlyphSelectionEvent(java.lang.Object source, java.lang.Object selection) { super(source); selected = selection; }
    public java.lang.Object getSelectedObject() { return selected; }
}
