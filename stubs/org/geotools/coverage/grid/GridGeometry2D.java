/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.coverage.grid;

public class GridGeometry2D {
    public GridGeometry2D() {}
    public org.geotools.coverage.grid.GridEnvelope2D getGridRange2D() { return null; }
    public org.opengis.geometry.DirectPosition gridToWorld(org.geotools.coverage.grid.GridCoordinates2D a0) { return null; }
    public org.geotools.geometry.Envelope2D getEnvelope2D() { return null; }
    public void getGridRange() {}
}
