/*
 * Stand-in for a library that no package registry serves: this file holds only the members this
 * project calls. How the map draws a reservoir (filled pool outlined in blue, black dam), at
 * every scale: getReservoirData gives the one set of drawing properties.
 */
package com.rma.map;

public class ReservoirDrawPropData {
    public java.awt.Color fillColor = new java.awt.Color(150, 190, 255);
    public boolean drawRPolygon = true;
    public java.awt.Color outlineColor = java.awt.Color.blue;
    public double minDamWidth = 6;
    public java.awt.Color damColor = java.awt.Color.black;
    public ReservoirDrawPropData() {}
    private static final ReservoirDrawPropData DEFAULT = new ReservoirDrawPropData();
    public static com.rma.map.ReservoirDrawPropData getReservoirData(int a0) { return DEFAULT; }
}
