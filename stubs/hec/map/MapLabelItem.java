/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapLabelItem {
    public MapLabelItem() {}
    public MapLabelItem(java.lang.String a0, int a1, int a2, float a3, java.awt.Font a4, java.awt.Color a5, java.lang.Object a6, java.awt.Graphics a7) {}
    public MapLabelItem(java.lang.Object a0, int a1, int a2, int a3, int a4, float a5, java.awt.Font a6, java.awt.Color a7, java.lang.Object a8, java.awt.Graphics a9) {}
    public MapLabelItem(java.lang.String a0, int a1, int a2, java.lang.Object a3, int a4, float a5, java.lang.Object a6, java.awt.Color a7, java.lang.Object a8, boolean a9, java.awt.Graphics a10) {}
}
