/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. Told by a map panel when a glyph was added to it or removed from it.
 */
package hec.event;

public class MapGlyphListener {
    public MapGlyphListener() {}
    public void mapGlyphsChanged() {}
}
