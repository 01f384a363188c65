/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.selection;

public class GraphicElementSelectionEvent {
    private hec.map.selection.GraphicElementSelection selection;
    public GraphicElementSelectionEvent() {}
    public hec.map.selection.GraphicElementSelection getSelection() { return selection; }
    public void setSelection(hec.map.selection.GraphicElementSelection selection) { this.selection = selection; }
}
