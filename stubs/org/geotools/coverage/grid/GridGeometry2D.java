/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Placement of a grid: size in cells, upper-left world corner, cell size; cell (column, row) to the
 * world position of its centre and back.
 */
package org.geotools.coverage.grid;

public class GridGeometry2D {
    private int _width, _height;
    private double _west, _north, _cellX, _cellY;
    public GridGeometry2D() {}
    public GridGeometry2D(int width, int height, double west, double north, double cellX, double cellY) {
        _width = width;
        _height = height;
        _west = west;
        _north = north;
        _cellX = cellX;
        _cellY = cellY;
    }
    public org.geotools.coverage.grid.GridEnvelope2D getGridRange2D() { return new GridEnvelope2D(0, 0, _width, _height); }
    public org.opengis.geometry.DirectPosition gridToWorld(org.geotools.coverage.grid.GridCoordinates2D gridPosition) throws org.opengis.referencing.operation.TransformException {
        int column = ((Number) gridPosition.x).intValue();
        int row = ((Number) gridPosition.y).intValue();
        return new org.opengis.geometry.DirectPosition(_west + (column + 0.5) * _cellX, _north - (row + 0.5) * _cellY);
    }
    public org.geotools.geometry.Envelope2D getEnvelope2D() { return new org.geotools.geometry.Envelope2D(_west, _north - _height * _cellY, _width * _cellX, _height * _cellY); }
    /**
     * Returns nothing here, where GeoTools returns the grid range.
     */
    public void getGridRange() {}
    /** The column and row of the cell holding a world point, null outside the grid. */
    int[] worldToCell(double x, double y) {
        int column = (int) Math.floor((x - _west) / _cellX);
        int row = (int) Math.floor((_north - y) / _cellY);
        return column < 0 || row < 0 || column >= _width || row >= _height ? null : new int[]{column, row};
    }
}
