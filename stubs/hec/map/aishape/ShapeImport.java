/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class ShapeImport {
    public ShapeImport() {}
    public ShapeImport(java.lang.String a0) {}
    public boolean validate() { return false; }
    public int getShapeGraphicType() { return 0; }
    public void addExistsError() {}
    public boolean getImportShapes() { return false; }
    public java.util.List getShapes() { return null; }
    public java.lang.String getName() { return null; }
    public void removeExistsError() {}
    public int getShapeCount() { return 0; }
    public void addError(java.lang.String a0) {}
    public void removeError(java.lang.String a0) {}
}
