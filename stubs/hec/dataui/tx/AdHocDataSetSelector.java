/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx;

public class AdHocDataSetSelector {
    public AdHocDataSetSelector() {}
    public AdHocDataSetSelector(com.rma.client.BrowserFrame a0, hec.db.DataAccessFactory a1, java.util.TreeMap a2, hec.dataui.tx.ValidationDataSourceList a3, java.util.List a4, java.lang.String a5) {}
    public void setLocation(int a0, int a1) {}
    public void pack() {}
    public void setVisible(boolean a0) {}
    public boolean getCanceled() { return false; }
    public java.lang.String getSaveFilePath() { return null; }
    public void setTitle(java.lang.String a0) {}
}
