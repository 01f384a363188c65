/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.grid;

public class GridInfo {
    public GridInfo() {}
    public double getMaxDataValue() { return 0d; }
    public double getCellSize() { return 0d; }
    public double getLowerLeftCellX() { return 0d; }
    public double getLowerLeftCellY() { return 0d; }
    public int getNumberOfCellsX() { return 0; }
    public int getNumberOfCellsY() { return 0; }
    public java.lang.String getSpatialReferenceSystem() { return null; }
    public static hec.heclib.grid.GridInfo copy(hec.heclib.grid.GridInfo a0) { return null; }
    public java.lang.String getDataUnits() { return null; }
    public double getMaxValue() { return 0d; }
    public double getMinValue() { return 0d; }
    public static void getStartTimeFromPath(java.lang.String a0, hec.heclib.util.HecTime a1) {}
    public static void getEndTimeFromPath(java.lang.String a0, hec.heclib.util.HecTime a1) {}
    public double getMinDataValue() { return 0d; }
}
