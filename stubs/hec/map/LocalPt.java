/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class LocalPt implements java.io.Serializable {
    public int x;
    public int y;
    public LocalPt() {}
    public LocalPt(int a0, int a1) {}
    public LocalPt(hec.map.LocalPt a0) {}
    public void init(int a0, int a1) {}
    public void init(hec.map.LocalPt a0) {}
}
