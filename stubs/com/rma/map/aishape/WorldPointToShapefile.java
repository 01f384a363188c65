/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map.aishape;

public class WorldPointToShapefile {
    public WorldPointToShapefile() {}
    public boolean exportToShapefile(java.awt.Component a0, hec.map.WorldPointHolder a1, hec.io.Identifier a2, hec.map.crs.CoordinateReferenceSystem a3) { return false; }
}
