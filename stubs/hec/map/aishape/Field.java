/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class Field {
    public Field() {}
    public Field(java.lang.Object a0) {}
    public Field(java.lang.String a0, hec.map.aishape.AiShapeFieldDescriptor a1, int a2) {}
    public java.lang.String getName() { return null; }
    public java.lang.Object getValue() { return null; }
    public void setType(char a0) {}
}
