/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class Factory {
    public Factory() {}
    public void reset() {}
    /** Line properties for each data set of the list. */
    public java.util.List<hec.gfx2d.G2dLineProperties> getLineProperties(java.util.List a0, java.lang.String a1, boolean a2) {
        java.util.List<hec.gfx2d.G2dLineProperties> l = new java.util.ArrayList<>();
        for (Object o : a0) l.add(new hec.gfx2d.G2dLineProperties());
        return l;
    }
}
