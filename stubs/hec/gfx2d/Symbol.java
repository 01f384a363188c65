/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. Point symbols drawn as rma.util.RmaSymbol draws them (the type taken
 * modulo its symbols), outlined in lineColor and filled with fillColor.
 */
package hec.gfx2d;

public class Symbol {
    public Symbol() {}
    public static void draw(java.awt.Graphics g, int x, int y, int type, java.awt.Color lineColor, java.awt.Color fillColor, float size) { rma.util.RmaSymbol.draw(g, x, y, java.lang.Math.floorMod(type, numSymbols()), fillColor, lineColor, size); }
    public static int numSymbols() { return rma.util.RmaSymbol.numSymbols(); }
}
