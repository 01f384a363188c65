/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class RmaSymbol {
    public RmaSymbol() {}
    public static int numSymbols() { return 0; }
    public static java.lang.String getSymbolName(int a0) { return null; }
    public static int getSymbolType(java.lang.String a0) { return 0; }
    public static void draw(java.awt.Graphics a0, int a1, int a2, int a3, java.lang.Object a4, java.lang.Object a5, float a6) {}
}
