/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class AiShapeFieldDescriptor {
    public AiShapeFieldDescriptor() {}
    public AiShapeFieldDescriptor(java.lang.String a0, char a1, int a2, int a3) {}
    public int getLength() { return 0; }
}
