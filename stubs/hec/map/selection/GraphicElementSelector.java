/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.selection;

public class GraphicElementSelector implements hec.map.selection.GraphicElementSelectionEventListener {
    public GraphicElementSelector() {}
    public static hec.map.selection.GraphicElementSelector getInstance() { return null; }
    public void addListener(hec.map.selection.GraphicElementSelectionEventListener a0) {}
}
