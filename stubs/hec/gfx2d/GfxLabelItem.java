/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class GfxLabelItem {
    public GfxLabelItem() {}
    public GfxLabelItem(java.lang.String a0, int a1, int a2, int a3, int a4, float a5, java.awt.Font a6, java.awt.Color a7, java.lang.Object a8, boolean a9, java.lang.Object a10) {}
}
