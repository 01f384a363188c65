/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Hears the object selected on a map glyph.
 */
package hec.event;

public interface GlyphSelectionListener {
    public void glyphSelectionChanged(hec.event.GlyphSelectionEvent a0);
}
