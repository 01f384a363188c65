/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.coverage.grid;

public class GridEnvelope2D {
    public int height;
    public int width;
    public GridEnvelope2D() {}
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public int getX() { return 0; }
    public int getY() { return 0; }
    public boolean contains(org.geotools.coverage.grid.GridCoordinates2D a0) { return false; }
}
