/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class JunctionDrawPropData {
    public int junctionWidth;
    public java.awt.Color outlineColor;
    public java.awt.Color fillColor;
    public JunctionDrawPropData() {}
    public static com.rma.map.JunctionDrawPropData getJunctionData(int a0) { return null; }
}
