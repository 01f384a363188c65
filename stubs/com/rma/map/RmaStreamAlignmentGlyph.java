/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The framework's stream alignment glyph (a
 * hec.map.streamAlignment.StreamAlignmentGlyph: it draws its reaches and registers their mouse
 * handler on a map window).
 */
package com.rma.map;

public class RmaStreamAlignmentGlyph extends hec.map.streamAlignment.StreamAlignmentGlyph {
    public RmaStreamAlignmentGlyph() {}
    public RmaStreamAlignmentGlyph(hec.map.MapPanel mapPanel, hec.map.streamAlignment.StreamAlignmentIfc alignment) { super(mapPanel, alignment); }
}
