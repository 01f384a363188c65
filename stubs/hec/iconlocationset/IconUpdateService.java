/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. getDefault() is one shared
 * instance; the other bodies do nothing.
 */
package hec.iconlocationset;

public class IconUpdateService {
    public IconUpdateService() {}
    private static final IconUpdateService DEFAULT = new IconUpdateService();
    public static hec.iconlocationset.IconUpdateService getDefault() { return DEFAULT; }
    public void setIconQualityInfo(java.lang.String a0) {}
    public void setDataAccessFactory(hec.db.DataAccessFactory a0) {}
    public void readDssDataSets(java.util.List a0, java.lang.Object a1, java.util.List a2, hec.iconlocationset.RetrieveStatus a3) {}
}
