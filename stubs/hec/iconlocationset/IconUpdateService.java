/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset;

public class IconUpdateService {
    public IconUpdateService() {}
    public static hec.iconlocationset.IconUpdateService getDefault() { return null; }
    public void setIconQualityInfo(java.lang.String a0) {}
    public void setDataAccessFactory(hec.db.DataAccessFactory a0) {}
    public void readDssDataSets(java.util.List a0, java.lang.Object a1, java.util.List a2, hec.iconlocationset.RetrieveStatus a3) {}
}
