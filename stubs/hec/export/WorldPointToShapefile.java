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
    public void setProgressMonitor(javax.swing.ProgressMonitor a0) { monitor = a0; }
    public void exportToShapefile(javax.swing.JFrame a0, hec.map.WorldPointHolder a1, hec.io.Identifier a2, hec.map.crs.CoordinateReferenceSystem a3) {
        new com.rma.map.aishape.WorldPointToShapefile().exportToShapefile(a0, a1, a2, a3);
        if (monitor != null) monitor.setProgress(monitor.getMaximum());
    }
}
