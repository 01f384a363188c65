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
    public static java.lang.String getSymbolName(int symbolType) { return symbolType >= 0 && symbolType < NAMES.length ? NAMES[symbolType] : null; }
    public static int getSymbolType(java.lang.String symbolName) { return java.util.Arrays.asList(NAMES).indexOf(symbolName); }
    /** Draws symbol type symbolType of the given size centred on (x, y), filled with fillColor and outlined with lineColor (colours, either may be null). */
    public static void draw(java.awt.Graphics graphics, int x, int y, int symbolType, java.lang.Object fillColor, java.lang.Object lineColor, float size) {
        int h = Math.max(1, Math.round(size / 2f));
        java.awt.Shape s;
        switch (symbolType) {
            case 1: s = new java.awt.geom.Ellipse2D.Float(x - h, y - h, 2 * h, 2 * h); break;
            case 2: s = new java.awt.Polygon(new int[] {x - h, x, x + h}, new int[] {y + h, y - h, y + h}, 3); break;
            case 3: s = new java.awt.Polygon(new int[] {x - h, x, x + h, x}, new int[] {y, y - h, y, y + h}, 4); break;
            case 4: s = new java.awt.geom.Path2D.Float(new java.awt.geom.Line2D.Float(x - h, y, x + h, y)); ((java.awt.geom.Path2D) s).append(new java.awt.geom.Line2D.Float(x, y - h, x, y + h), false); break;
            case 5: s = new java.awt.geom.Path2D.Float(new java.awt.geom.Line2D.Float(x - h, y - h, x + h, y + h)); ((java.awt.geom.Path2D) s).append(new java.awt.geom.Line2D.Float(x - h, y + h, x + h, y - h), false); break;
            default: s = new java.awt.Rectangle(x - h, y - h, 2 * h, 2 * h);
        }
        java.awt.Graphics2D g = (java.awt.Graphics2D) graphics;
        if (fillColor instanceof java.awt.Color && symbolType < 4) {
            g.setColor((java.awt.Color) fillColor);
            g.fill(s);
        }
        if (lineColor instanceof java.awt.Color) {
            g.setColor((java.awt.Color) lineColor);
            g.draw(s);
        }
    }
}
