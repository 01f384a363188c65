/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapMouseAdapter {
    public hec.map.mapPanel _mapPanel;
    public hec.map.mapCanvas _mapCanvas;
    public MapMouseAdapter() {}
    public MapMouseAdapter(hec.map.MapPanel a0, hec.map.MapCanvas a1) {}
    public void mouseMoved(java.awt.event.MouseEvent a0) {}
    public void mouseExited(java.awt.event.MouseEvent a0) {}
    public boolean pressedButton3(java.awt.event.MouseEvent a0) { return false; }
    public boolean pressedButton1(java.awt.event.MouseEvent a0) { return false; }
    public java.awt.Cursor getCursor() { return null; }
}
