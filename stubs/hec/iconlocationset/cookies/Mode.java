/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.cookies;

public interface Mode {
    public default hec.iconlocationset.TimeWindowProvider getTimeWindowProvider() { return null; }
    public default java.lang.String getName() { return null; }
    public default javax.swing.JPopupMenu createPopupMenu(hec.iconlocationset.map.IconGlyph a0, hec.iconlocationset.model.IconNode a1) { return null; }
}
