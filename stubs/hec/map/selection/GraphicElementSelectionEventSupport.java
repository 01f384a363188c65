/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Keeps the graphic-element selection listeners
 * added to it; selectionChange passes the event on to each of them, with this support as source.
 */
package hec.map.selection;

public class GraphicElementSelectionEventSupport implements hec.map.selection.GraphicElementSelectionEventListener {
    private final java.util.List<hec.map.selection.GraphicElementSelectionEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public GraphicElementSelectionEventSupport() {}
    public void addListener(java.lang.Object a0) { if (a0 instanceof hec.map.selection.GraphicElementSelectionEventListener && !listeners.contains(a0)) listeners.add((hec.map.selection.GraphicElementSelectionEventListener) a0); }
    public void removeListener(hec.map.selection.GraphicElementSelectionEventListener a0) { listeners.remove(a0); }
    public void selectionChange(java.lang.Object a0, hec.map.selection.GraphicElementSelectionEvent a1) {
        for (hec.map.selection.GraphicElementSelectionEventListener l : listeners) if (l != a0) l.selectionChange(this, a1);
    }
}
