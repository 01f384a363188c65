/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape.stream;

public class OrderedShapeStream extends hec.map.aishape.ShapeImport {
    private java.lang.String userName;
    public OrderedShapeStream() {}
    public OrderedShapeStream(java.lang.String a0) {}
    public void setType(java.lang.String a0) {}
    public boolean getImportShapes() { return false; }
    public void setUserName(java.lang.String a0) { this.userName = a0; }
    public java.lang.String getUserName() { return userName; }
    public hec.model.StreamPolyLine getStreamPolyLine() { return null; }
    public boolean isBackwards() { return false; }
    public void setDirection(java.lang.String a0) {}
}
