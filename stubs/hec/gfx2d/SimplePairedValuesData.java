/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class SimplePairedValuesData {
    public java.lang.Object xunits;
    public java.lang.Object name;
    public SimplePairedValuesData() {}
    public SimplePairedValuesData(boolean a0) {}
    public void resetData() {}
    public void setName(java.lang.String a0) {}
    public void setData(hec.model.PairedValues a0) {}
    public void setYParameterId(int a0) {}
    public void setXParameterId(int a0) {}
}
