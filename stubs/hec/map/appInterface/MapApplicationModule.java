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
    public MapApplicationModule(com.rma.client.MapSchematic a0) { window = a0; }
    /** The popup of a map object (a NamedType), or of several (a NamedType[], by the first one's handler). */
    public boolean objectPopupMenu(java.lang.Object a0, hec.map.LocalPt a1) {
        if (window == null) return false;
        if (a0 instanceof hec.lang.NamedType[]) {
            hec.lang.NamedType[] objs = (hec.lang.NamedType[]) a0;
            com.rma.client.MapMouseHandler h = objs.length > 0 ? window.getMapMouseHandler(objs[0]) : null;
            return h != null && h.objectPopupMenu(objs, a1);
        }
        com.rma.client.MapMouseHandler h = window.getMapMouseHandler(a0);
        return h != null && a0 instanceof hec.lang.NamedType && h.objectPopupMenu((hec.lang.NamedType) a0, a1);
    }
    public boolean objectDoubleClick(hec.lang.NamedType a0, hec.map.LocalPt a1) {
        com.rma.client.MapMouseHandler h = window != null ? window.getMapMouseHandler(a0) : null;
        return h != null && h.objectDoubleClick(a0, a1);
    }
}
