/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.lang;

public class DataObjectReference {
    public DataObjectReference() {}
    public boolean loadObjectRef(hec.model.DataObject a0) { return false; }
    public hec.model.DataObject getObject() { return null; }
}
