/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx;

public class ValidationDataSourceList {
    public ValidationDataSourceList() {}
    public ValidationDataSourceList(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1, java.util.TimeZone a2, hec.db.DataAccessFactory a3, hec.dataui.tx.IValidationStoreThreadFactory a4, java.util.prefs.Preferences a5, java.lang.String a6) {}
    public void writeFile(hec.io.HecFile a0) {}
}
