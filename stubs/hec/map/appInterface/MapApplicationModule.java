/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map module glyphs hand a map object's popup and double-click to: the
 * mouse handler its map window keeps for the object's class (or nearest superclass) takes them;
 * with no map window or no handler nothing happens (false).
 */
package hec.map.appInterface;

public class MapApplicationModule {
    private final com.rma.client.MapSchematic window;
    public MapApplicationModule() { this(null); }
    /** The module of that map window. */
    public MapApplicationModule(com.rma.client.MapSchematic mapSchematic) { window = mapSchematic; }
    /** The popup of a map object (a NamedType), or of several (a NamedType[], by the first one's handler). */
    public boolean objectPopupMenu(java.lang.Object selected, hec.map.LocalPt pt) {
        if (window == null) return false;
        if (selected instanceof hec.lang.NamedType[]) {
            hec.lang.NamedType[] objs = (hec.lang.NamedType[]) selected;
            com.rma.client.MapMouseHandler h = objs.length > 0 ? window.getMapMouseHandler(objs[0]) : null;
            return h != null && h.objectPopupMenu(objs, pt);
        }
        com.rma.client.MapMouseHandler h = window.getMapMouseHandler(selected);
        return h != null && selected instanceof hec.lang.NamedType && h.objectPopupMenu((hec.lang.NamedType) selected, pt);
    }
    public boolean objectDoubleClick(hec.lang.NamedType selected, hec.map.LocalPt pt) {
        com.rma.client.MapMouseHandler h = window != null ? window.getMapMouseHandler(selected) : null;
        return h != null && h.objectDoubleClick(selected, pt);
    }
}
