/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class shapeImportHash {
    public shapeImportHash() {}
    public hec.map.aishape.ShapeImport get(java.lang.String a0) { return null; }
    public java.util.Collection values() { return null; }
}
