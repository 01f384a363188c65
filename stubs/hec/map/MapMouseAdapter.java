/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A map tool's mouse handling: made for a map panel and its canvas when its
 * tool button is selected (init() then), it gets the canvas's mouse events until another tool is
 * (abort() then). Every event does nothing here; the tools override what they handle.
 */
package hec.map;

public class MapMouseAdapter extends java.awt.event.MouseAdapter {
    public hec.map.MapPanel _mapPanel;
    public hec.map.MapCanvas _mapCanvas;
    public MapMouseAdapter() {}
    public MapMouseAdapter(hec.map.MapPanel mapPanel, hec.map.MapCanvas mapCanvas) {
        _mapPanel = mapPanel;
        _mapCanvas = mapCanvas;
    }
    /** The tool was selected. */
    public void init() {}
    /** Another tool was selected. */
    public void abort() {}
    public boolean pressedButton3(java.awt.event.MouseEvent e) { return javax.swing.SwingUtilities.isRightMouseButton(e); }
    public boolean pressedButton1(java.awt.event.MouseEvent e) { return javax.swing.SwingUtilities.isLeftMouseButton(e); }
    /** The canvas's cursor while this tool is active. */
    public java.awt.Cursor getCursor() { return java.awt.Cursor.getDefaultCursor(); }
}
