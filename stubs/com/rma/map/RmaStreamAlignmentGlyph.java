/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class RmaStreamAlignmentGlyph {
    public RmaStreamAlignmentGlyph() {}
    public RmaStreamAlignmentGlyph(hec.map.MapPanel a0, hec.map.streamAlignment.StreamAlignmentIfc a1) {}
    public void addMapMouseHandlers(com.rma.client.MapWindow a0) {}
    public void removeMapMouseHandlers(com.rma.client.MapWindow a0) {}
}
