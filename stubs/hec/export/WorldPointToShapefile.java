/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Writes the holder's
 * points through the point-shapefile stand-in com.rma.map.aishape.WorldPointToShapefile and moves
 * the progress monitor to its end.
 */
package hec.export;

public class WorldPointToShapefile {
    private javax.swing.ProgressMonitor monitor;
    public WorldPointToShapefile() {}
    public void setProgressMonitor(javax.swing.ProgressMonitor value) { monitor = value; }
    public void exportToShapefile(javax.swing.JFrame parent, hec.map.WorldPointHolder holder, hec.io.Identifier shapefile, hec.map.crs.CoordinateReferenceSystem crs) {
        new com.rma.map.aishape.WorldPointToShapefile().exportToShapefile(parent, holder, shapefile, crs);
        if (monitor != null) monitor.setProgress(monitor.getMaximum());
    }
}
