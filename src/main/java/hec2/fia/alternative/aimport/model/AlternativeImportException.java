/*
 * Checked exception that copy handlers throw when an import step fails.
 */
package hec2.fia.alternative.aimport.model;

public class AlternativeImportException extends Exception {

    public AlternativeImportException(String msg) {
        super(msg);
    }
}
