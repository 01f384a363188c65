/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx;

public class DataVerificationModeSelector {
    public DataVerificationModeSelector() {}
    public DataVerificationModeSelector(javax.swing.JFrame a0, hec.appInterface.Application a1, hec.heclib.util.HecTime a2, hec.heclib.util.HecTime a3, java.util.TimeZone a4, java.util.TreeMap a5, java.util.Vector a6, boolean a7, hec.dataui.tx.IValidationStoreThreadFactory a8, hec.db.DataAccessFactory a9, java.util.prefs.Preferences a10, hec.io.DssManagerBridge a11, hec.io.DssManagerBridge a12) {}
    public void pack() {}
    public void setVisible(boolean a0) {}
    public boolean getCanceled() { return false; }
    public void okPressed() {}
    public hec.dataui.tx.DataSourceList getDataSourceList() { return null; }
}
