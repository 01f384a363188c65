/*
 * Stand-in for a library that no package registry serves: this file holds only the members this
 * project calls. How the map draws a junction (a white circle 10 pixels wide outlined in black),
 * at every scale: getJunctionData gives the one set of drawing properties.
 */
package com.rma.map;

public class JunctionDrawPropData {
    public int junctionWidth = 10;
    public java.awt.Color outlineColor = java.awt.Color.black;
    public java.awt.Color fillColor = java.awt.Color.white;
    public JunctionDrawPropData() {}
    private static final JunctionDrawPropData DEFAULT = new JunctionDrawPropData();
    public static com.rma.map.JunctionDrawPropData getJunctionData(int a0) { return DEFAULT; }
}
