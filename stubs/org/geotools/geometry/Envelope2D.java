/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A world rectangle (x, y of its lower-left corner, width, height).
 */
package org.geotools.geometry;

public class Envelope2D extends java.awt.geom.Rectangle2D.Double {
    public Envelope2D() {}
    public Envelope2D(double x, double y, double w, double h) { super(x, y, w, h); }
}
