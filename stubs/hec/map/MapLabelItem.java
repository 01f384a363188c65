/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A text a glyph puts on the map while it draws: the map canvas writes it at
 * its screen point, in its font and colour, over the drawn glyphs (no placement rules).
 */
package hec.map;

public class MapLabelItem {
    private java.lang.String text;
    private int x;
    private int y;
    private java.awt.Font font;
    private java.awt.Color color;
    public MapLabelItem() {}
    public MapLabelItem(java.lang.String a0, int a1, int a2, float a3, java.awt.Font a4, java.awt.Color a5, java.lang.Object a6, java.awt.Graphics a7) { set(a0, a1, a2, a4, a5); }
    public MapLabelItem(java.lang.Object a0, int a1, int a2, int a3, int a4, float a5, java.awt.Font a6, java.awt.Color a7, java.lang.Object a8, java.awt.Graphics a9) { set(a0, a1, a2, a6, a7); }
    public MapLabelItem(java.lang.String a0, int a1, int a2, java.lang.Object a3, int a4, float a5, java.lang.Object a6, java.awt.Color a7, java.lang.Object a8, boolean a9, java.awt.Graphics a10) { set(a0, a1, a2, a6 instanceof java.awt.Font ? (java.awt.Font) a6 : null, a7); }
    private void set(java.lang.Object t, int px, int py, java.awt.Font f, java.awt.Color c) { text = t != null ? t.toString() : null; x = px; y = py; font = f; color = c; }
    void draw(java.awt.Graphics g) {
        if (text == null) return;
        if (font != null) g.setFont(font);
        g.setColor(color != null ? color : java.awt.Color.black);
        g.drawString(text, x, y);
    }
}
