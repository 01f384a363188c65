/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. drawArrow draws a flow arrowhead on the map.
 */
package com.rma.map;

public class MapDrawingUtilities {
    public MapDrawingUtilities() {}
    /** A 10-pixel arrowhead at the world point location, pointing along direction (east, north). */
    public static void drawArrow(java.awt.Graphics graphics, hec.map.MapScale mapScale, hec.map.WorldPt location, hec.map.WorldPt direction) {
        double len = java.lang.Math.hypot(direction.e, direction.n);
        if (len == 0) return;
        hec.map.LocalPt tip = mapScale.wp2lp(location);
        double dx = direction.e / len, dy = -direction.n / len;
        for (int side = -1; side <= 1; side += 2) {
            double c = java.lang.Math.cos(java.lang.Math.toRadians(150)), s = side * java.lang.Math.sin(java.lang.Math.toRadians(150));
            graphics.drawLine(tip.x, tip.y, tip.x + (int) java.lang.Math.round(10 * (dx * c - dy * s)), tip.y + (int) java.lang.Math.round(10 * (dx * s + dy * c)));
        }
    }
}
