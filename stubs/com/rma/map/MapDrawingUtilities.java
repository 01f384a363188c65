/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. drawArrow draws a flow arrowhead on the map.
 */
package com.rma.map;

public class MapDrawingUtilities {
    public MapDrawingUtilities() {}
    /** A 10-pixel arrowhead at the world point a2, pointing along the direction a3 (east, north). */
    public static void drawArrow(java.awt.Graphics a0, hec.map.MapScale a1, hec.map.WorldPt a2, hec.map.WorldPt a3) {
        double len = java.lang.Math.hypot(a3.e, a3.n);
        if (len == 0) return;
        hec.map.LocalPt tip = a1.wp2lp(a2);
        double dx = a3.e / len, dy = -a3.n / len;
        for (int side = -1; side <= 1; side += 2) {
            double c = java.lang.Math.cos(java.lang.Math.toRadians(150)), s = side * java.lang.Math.sin(java.lang.Math.toRadians(150));
            a0.drawLine(tip.x, tip.y, tip.x + (int) java.lang.Math.round(10 * (dx * c - dy * s)), tip.y + (int) java.lang.Math.round(10 * (dx * s + dy * c)));
        }
    }
}
