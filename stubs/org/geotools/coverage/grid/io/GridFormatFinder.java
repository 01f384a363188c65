/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.coverage.grid.io;

public class GridFormatFinder {
    public GridFormatFinder() {}
    public static org.geotools.coverage.grid.io.AbstractGridFormat findFormat(java.io.File a0) { return null; }
}
