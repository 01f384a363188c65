/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.appInterface;

public class MapApplicationModule {
    public MapApplicationModule() {}
    public boolean objectPopupMenu(java.lang.Object a0, hec.map.LocalPt a1) { return false; }
    public boolean objectDoubleClick(hec.lang.NamedType a0, hec.map.LocalPt a1) { return false; }
}
