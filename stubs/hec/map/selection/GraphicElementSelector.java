/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The one selector graphic-element selection listeners register with (it
 * keeps them; nothing here sends selection events).
 */
package hec.map.selection;

public class GraphicElementSelector implements hec.map.selection.GraphicElementSelectionEventListener {
    private static final GraphicElementSelector INSTANCE = new GraphicElementSelector();
    private final java.util.List<hec.map.selection.GraphicElementSelectionEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public GraphicElementSelector() {}
    public static hec.map.selection.GraphicElementSelector getInstance() { return INSTANCE; }
    public void addListener(hec.map.selection.GraphicElementSelectionEventListener a0) { if (a0 != null && a0 != this && !listeners.contains(a0)) listeners.add(a0); }
}
