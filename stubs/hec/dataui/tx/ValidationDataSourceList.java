/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A validation list: the data sets chosen,
 * written to its file one name a line.
 */
package hec.dataui.tx;

public class ValidationDataSourceList extends DataSourceList {
    public ValidationDataSourceList() {}
    public ValidationDataSourceList(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1, java.util.TimeZone a2, hec.db.DataAccessFactory a3, hec.dataui.tx.IValidationStoreThreadFactory a4, java.util.prefs.Preferences a5, java.lang.String a6) {}
    public void writeFile(hec.io.HecFile file) {
        try {
            java.nio.file.Files.write(file.toPath(), getNames());
        } catch (java.io.IOException e) {
            java.util.logging.Logger.getLogger(ValidationDataSourceList.class.getName()).log(java.util.logging.Level.WARNING, "Cannot write " + file, e);
        }
    }
    /** The names a list file holds (none when it cannot be read). */
    public static java.util.List<java.lang.String> readNames(java.lang.String file) {
        try {
            return java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file));
        } catch (java.io.IOException e) {
            return new java.util.ArrayList<>();
        }
    }
}
