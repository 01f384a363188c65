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
    public void setIconQualityInfo(java.lang.String a0) { iconQualityInfo = a0; }
    public void setDataAccessFactory(hec.db.DataAccessFactory a0) { dataAccessFactory = a0; }
    /** Reads each DSS record (hec.heclib.dss.DataReference) in the window into a1's list; a3 tells how it went. */
    public void readDssDataSets(java.util.List a0, java.lang.Object a1, java.util.List a2, hec.iconlocationset.RetrieveStatus a3) {
        for (java.lang.Object o : a0) {
            hec.heclib.dss.DataReference ref = (hec.heclib.dss.DataReference) o;
            hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(ref.getFilename(), ref.getPath());
            id.setTimeWindow(java.lang.String.valueOf(a1));
            a3.numberDataSetsRequested++;
            hec.io.TimeSeriesContainer tsc = com.rma.io.DssFileManagerImpl.getDssFileManager().readTS(id, true);
            if (tsc != null && tsc.numberValues > 0) {
                a2.add(tsc);
                a3.numberDataSetsRead++;
            } else {
                a3.message.append(a3.message.length() == 0 ? "" : "\n").append("No data for ").append(ref.getFilename()).append(':').append(ref.getPath());
            }
        }
    }
}
