/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The framework's stream alignment glyph (a
 * hec.map.streamAlignment.StreamAlignmentGlyph) whose subclasses add their own map mouse
 * handlers; here it registers none.
 */
package com.rma.map;

public class RmaStreamAlignmentGlyph extends hec.map.streamAlignment.StreamAlignmentGlyph {
    public RmaStreamAlignmentGlyph() {}
    public RmaStreamAlignmentGlyph(hec.map.MapPanel a0, hec.map.streamAlignment.StreamAlignmentIfc a1) { super(a0, a1); }
    public void addMapMouseHandlers(com.rma.client.MapWindow a0) {}
    public void removeMapMouseHandlers(com.rma.client.MapWindow a0) {}
}
