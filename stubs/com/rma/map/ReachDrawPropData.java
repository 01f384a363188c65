/*
 * Stand-in for a library that no package registry serves: this file holds only the members this
 * project calls. How the map draws a reach (a blue line 3 pixels wide), at every scale:
 * getReachData gives the one set of drawing properties.
 */
package com.rma.map;

public class ReachDrawPropData {
    public java.awt.Color outlineColor = java.awt.Color.blue;
    public double reachWidth = 3;
    public ReachDrawPropData() {}
    private static final ReachDrawPropData DEFAULT = new ReachDrawPropData();
    public static com.rma.map.ReachDrawPropData getReachData(int a0) { return DEFAULT; }
}
