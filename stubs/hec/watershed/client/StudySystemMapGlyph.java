/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public interface StudySystemMapGlyph {
    public default hec.watershed.model.Condition getSelectedCondition() { return null; }
    public default void selectCompPt(hec.map.LocalPt a0, boolean a1, boolean a2) {}
}
