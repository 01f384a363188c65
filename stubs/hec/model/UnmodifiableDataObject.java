/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class UnmodifiableDataObject {
    private java.lang.String name;
    private long id;
    public UnmodifiableDataObject() {}
    public UnmodifiableDataObject(java.lang.String objectName, long objectId) { name = objectName; id = objectId; }
    public java.lang.String getName() { return name; }
    public int getId() { return (int) id; }
    @Override public java.lang.String toString() { return name; }
}
