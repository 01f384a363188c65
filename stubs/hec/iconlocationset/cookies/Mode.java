/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. What a tab does with its time-series icons (its icon mode): the
 * popup of an icon right-clicked on the tab's map, the action of a double click, whether icons
 * can be made there, the tab's time window.
 */
package hec.iconlocationset.cookies;

public interface Mode {
    public default hec.iconlocationset.TimeWindowProvider getTimeWindowProvider() { return null; }
    public default java.lang.String getName() { return null; }
    public default javax.swing.JPopupMenu createPopupMenu(hec.iconlocationset.map.IconGlyph a0, hec.iconlocationset.model.IconNode a1) { return null; }
    public default void doubleClickAction(hec.iconlocationset.map.IconGlyph a0, hec.iconlocationset.model.IconNode a1) {}
    public default boolean canCreateNodes() { return false; }
}
