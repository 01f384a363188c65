/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class MapDrawingUtilities {
    public MapDrawingUtilities() {}
    public static void drawArrow(java.awt.Graphics a0, hec.map.MapScale a1, hec.map.WorldPt a2, hec.map.WorldPt a3) {}
}
