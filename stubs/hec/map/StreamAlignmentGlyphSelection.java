/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class StreamAlignmentGlyphSelection {
    public StreamAlignmentGlyphSelection() {}
    public StreamAlignmentGlyphSelection(hec.map.JLayerSelectionParent a0, javax.swing.JFrame a1, hec.map.MapPanel a2, hec.map.MapGlyph a3) {}
}
