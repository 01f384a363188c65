/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class Symbol {
    public Symbol() {}
    public static void draw(java.awt.Graphics a0, int a1, int a2, int a3, java.awt.Color a4, java.awt.Color a5, float a6) {}
    public static int numSymbols() { return 0; }
}
