/*
 * Stand-in for a library that no package registry serves: this file holds only the members this
 * project calls. How the map draws a diversion (a green line 3 pixels wide, red when
 * disconnected), at every scale: getDiversionData gives the one set of drawing properties.
 */
package com.rma.map;

public class DiversionDrawPropData {
    public double diversionWidth = 3;
    public java.awt.Color fillColor = java.awt.Color.orange;
    public java.awt.Color conColor = new java.awt.Color(0, 150, 0);
    public java.awt.Color outlineColor = java.awt.Color.black;
    public java.awt.Color disConColor = java.awt.Color.red;
    public DiversionDrawPropData() {}
    private static final DiversionDrawPropData DEFAULT = new DiversionDrawPropData();
    public static com.rma.map.DiversionDrawPropData getDiversionData(int a0) { return DEFAULT; }
}
