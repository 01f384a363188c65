/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. Point symbols drawn as rma.util.RmaSymbol draws them (the type taken
 * modulo its symbols), outlined in a4 and filled with a5.
 */
package hec.gfx2d;

public class Symbol {
    public Symbol() {}
    public static void draw(java.awt.Graphics a0, int a1, int a2, int a3, java.awt.Color a4, java.awt.Color a5, float a6) { rma.util.RmaSymbol.draw(a0, a1, a2, java.lang.Math.floorMod(a3, numSymbols()), a5, a4, a6); }
    public static int numSymbols() { return rma.util.RmaSymbol.numSymbols(); }
}
