/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map tools (ButtonGifStrings) a map object brings to the map panel's
 * tool bar.
 */
package hec.map;

public class MapToolSet {
    final java.util.List<hec.map.ButtonGifStrings> tools = new java.util.ArrayList<>();
    public MapToolSet() {}
    public void addMapTool(java.lang.Object a0) { if (a0 instanceof hec.map.ButtonGifStrings) tools.add((hec.map.ButtonGifStrings) a0); }
    /** Adds the tools of another set (none for null). */
    public void addMapTools(java.lang.Object a0) { if (a0 instanceof MapToolSet) tools.addAll(((MapToolSet) a0).tools); }
}
