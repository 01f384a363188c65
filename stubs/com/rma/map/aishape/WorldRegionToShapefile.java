/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Writes the
 * regions of WorldRegionHolders to a polygon shapefile through hec.export.WorldRegionToShapefile.
 */
package com.rma.map.aishape;

public class WorldRegionToShapefile {
    public WorldRegionToShapefile() {}
    /** The holders' regions to the identifier's file; false (after a message) when it was not written. */
    public boolean exportToShapefile(java.awt.Component parent, java.util.List regionHolders, hec.io.Identifier identifier, hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        java.io.File shp = new java.io.File(identifier.getPath());
        shp.delete();
        hec.export.WorldRegionToShapefile.exportToShapefile(parent, regionHolders, identifier, coordinateReferenceSystem);
        if (!shp.isFile()) javax.swing.JOptionPane.showMessageDialog(parent, "Could not write " + shp, "Export", javax.swing.JOptionPane.ERROR_MESSAGE);
        return shp.isFile();
    }
}
