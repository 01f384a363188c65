/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Point symbols by type number (0 up to
 * numSymbols()), each with a name, drawn centred on a point: filled, then outlined.
 */
package rma.util;

public class RmaSymbol {
    private static final java.lang.String[] NAMES = {"Square", "Circle", "Triangle", "Diamond", "Cross", "X"};
    public RmaSymbol() {}
    public static int numSymbols() { return NAMES.length; }
    public static java.lang.String getSymbolName(int a0) { return a0 >= 0 && a0 < NAMES.length ? NAMES[a0] : null; }
    public static int getSymbolType(java.lang.String a0) { return java.util.Arrays.asList(NAMES).indexOf(a0); }
    /** Draws symbol type a3 of size a6 centred on (a1, a2), filled with a4 and outlined with a5 (colours, either may be null). */
    public static void draw(java.awt.Graphics a0, int a1, int a2, int a3, java.lang.Object a4, java.lang.Object a5, float a6) {
        int h = Math.max(1, Math.round(a6 / 2f));
        java.awt.Shape s;
        switch (a3) {
            case 1: s = new java.awt.geom.Ellipse2D.Float(a1 - h, a2 - h, 2 * h, 2 * h); break;
            case 2: s = new java.awt.Polygon(new int[] {a1 - h, a1, a1 + h}, new int[] {a2 + h, a2 - h, a2 + h}, 3); break;
            case 3: s = new java.awt.Polygon(new int[] {a1 - h, a1, a1 + h, a1}, new int[] {a2, a2 - h, a2, a2 + h}, 4); break;
            case 4: s = new java.awt.geom.Path2D.Float(new java.awt.geom.Line2D.Float(a1 - h, a2, a1 + h, a2)); ((java.awt.geom.Path2D) s).append(new java.awt.geom.Line2D.Float(a1, a2 - h, a1, a2 + h), false); break;
            case 5: s = new java.awt.geom.Path2D.Float(new java.awt.geom.Line2D.Float(a1 - h, a2 - h, a1 + h, a2 + h)); ((java.awt.geom.Path2D) s).append(new java.awt.geom.Line2D.Float(a1 - h, a2 + h, a1 + h, a2 - h), false); break;
            default: s = new java.awt.Rectangle(a1 - h, a2 - h, 2 * h, 2 * h);
        }
        java.awt.Graphics2D g = (java.awt.Graphics2D) a0;
        if (a4 instanceof java.awt.Color && a3 < 4) {
            g.setColor((java.awt.Color) a4);
            g.fill(s);
        }
        if (a5 instanceof java.awt.Color) {
            g.setColor((java.awt.Color) a5);
            g.draw(s);
        }
    }
}
