/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getDefault() is one shared instance; it
 * reads the icons' DSS data sets over a time window ("start;end") for the icon actions and keeps
 * the icon quality settings and the database access it is handed.
 */
package hec.iconlocationset;

public class IconUpdateService {
    public IconUpdateService() {}
    private static final IconUpdateService DEFAULT = new IconUpdateService();
    private java.lang.String iconQualityInfo;
    private hec.db.DataAccessFactory dataAccessFactory;
    public static hec.iconlocationset.IconUpdateService getDefault() { return DEFAULT; }
    public void setIconQualityInfo(java.lang.String value) { iconQualityInfo = value; }
    public void setDataAccessFactory(hec.db.DataAccessFactory value) { dataAccessFactory = value; }
    /** Reads each DSS record (hec.heclib.dss.DataReference) in the window timeWindow into containers; status tells how it went. */
    public void readDssDataSets(java.util.List references, java.lang.Object timeWindow, java.util.List containers, hec.iconlocationset.RetrieveStatus status) {
        for (java.lang.Object o : references) {
            hec.heclib.dss.DataReference ref = (hec.heclib.dss.DataReference) o;
            hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(ref.getFilename(), ref.getPath());
            id.setTimeWindow(java.lang.String.valueOf(timeWindow));
            status.numberDataSetsRequested++;
            hec.io.TimeSeriesContainer tsc = com.rma.io.DssFileManagerImpl.getDssFileManager().readTS(id, true);
            if (tsc != null && tsc.numberValues > 0) {
                containers.add(tsc);
                status.numberDataSetsRead++;
            } else {
                status.message.append(status.message.length() == 0 ? "" : "\n").append("No data for ").append(ref.getFilename()).append(':').append(ref.getPath());
            }
        }
    }
}
