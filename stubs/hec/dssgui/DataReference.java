/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dssgui;

public class DataReference {
    public DataReference() {}
    public java.lang.String pathname() { return null; }
    public java.lang.String getFilename() { return null; }
    public boolean hasTimeWindow() { return false; }
}
