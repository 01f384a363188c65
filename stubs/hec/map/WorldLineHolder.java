/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Lines with a name
 * and description each (as exported to a shapefile).
 */
package hec.map;

public interface WorldLineHolder {
    public default int getLineCount() { return 0; }
    public default hec.map.WorldLine getLine(int a0) { return null; }
    public default java.lang.String getLineName(int a0) { return null; }
    public default java.lang.String getLineDescription(int a0) { return null; }
}
