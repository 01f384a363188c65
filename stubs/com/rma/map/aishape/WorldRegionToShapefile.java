/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Writes the
 * regions of WorldRegionHolders to a polygon shapefile through hec.export.WorldRegionToShapefile.
 */
package com.rma.map.aishape;

public class WorldRegionToShapefile {
    public WorldRegionToShapefile() {}
    /** The holders' regions to the identifier's file; false (after a message) when it was not written. */
    public boolean exportToShapefile(java.awt.Component a0, java.util.List a1, hec.io.Identifier a2, hec.map.crs.CoordinateReferenceSystem a3) {
        java.io.File shp = new java.io.File(a2.getPath());
        shp.delete();
        hec.export.WorldRegionToShapefile.exportToShapefile(a0, a1, a2, a3);
        if (!shp.isFile()) javax.swing.JOptionPane.showMessageDialog(a0, "Could not write " + shp, "Export", javax.swing.JOptionPane.ERROR_MESSAGE);
        return shp.isFile();
    }
}
