/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.selection;

public class GraphicElementSelectionEventSupport implements hec.map.selection.GraphicElementSelectionEventListener {
    public GraphicElementSelectionEventSupport() {}
    public void addListener(java.lang.Object a0) {}
    public void removeListener(hec.map.selection.GraphicElementSelectionEventListener a0) {}
    public void selectionChange(hec.map.selection.GraphicElementSelectionEventSupport a0, hec.map.selection.GraphicElementSelectionEvent a1) {}
}
