/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class ShapeImportProgressIndicator {
    public ShapeImportProgressIndicator() {}
    public ShapeImportProgressIndicator(java.lang.Object a0) {}
    public void pack() {}
    public java.lang.Object getHeight() { return null; }
    public void setSize(int a0, java.lang.Object a1) {}
}
