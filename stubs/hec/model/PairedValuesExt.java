/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class PairedValuesExt {
    public PairedValuesExt() {}
    public hec.model.PairedValuesExt clone() { return null; }
    public void setParamYId(int a0) {}
    public int getDataVector() { return 0; }
    public void addPair(double a0, java.lang.Object a1) {}
    public void setParamXId(int a0) {}
    public void setUnitSystem(int a0) {}
}
