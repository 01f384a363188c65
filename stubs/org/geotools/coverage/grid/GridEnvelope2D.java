/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The cell range of a grid.
 */
package org.geotools.coverage.grid;

public class GridEnvelope2D {
    public int height;
    public int width;
    /**
     * The origin is private here, where GeoTools' GridEnvelope2D is a Rectangle with public x and
     * y fields.
     */
    private int _x, _y;
    public GridEnvelope2D() {}
    public GridEnvelope2D(int x, int y, int w, int h) { _x = x; _y = y; width = w; height = h; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getX() { return _x; }
    public int getY() { return _y; }
    public boolean contains(org.geotools.coverage.grid.GridCoordinates2D position) {
        int c = ((Number) position.x).intValue(), r = ((Number) position.y).intValue();
        return c >= _x && r >= _y && c < _x + width && r < _y + height;
    }
}
