/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.grid;

public class AlbersInfo extends hec.heclib.grid.GridInfo {
    public AlbersInfo() {}
    public java.lang.String getProjectionUnits() { return null; }
    public java.lang.String getDataUnits() { return null; }
}
