/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapToolPanel {
    public MapToolPanel() {}
    public void addToolButton(javax.swing.JToggleButton a0, hec.map.ButtonGifStrings a1) {}
    public hec.map.ButtonGifStrings getButtonGifStrings(int a0) { return null; }
    public void addMapTools(hec.map.MapToolSet a0) {}
    public void selectButton(int a0) {}
    public void removeToolButton(java.lang.Object a0) {}
    public void removeMapTools(java.lang.Object a0) {}
}
