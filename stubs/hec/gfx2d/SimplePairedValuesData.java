/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A curve of paired values: setData keeps
 * them (a plot draws their x and y values), setName its name; the other members do nothing.
 */
package hec.gfx2d;

public class SimplePairedValuesData {
    public java.lang.Object xunits;
    public java.lang.Object name;
    hec.model.PairedValues pairedValues;
    public SimplePairedValuesData() {}
    public SimplePairedValuesData(boolean a0) {}
    public void resetData() {}
    public void setName(java.lang.String value) { name = value; }
    public void setData(hec.model.PairedValues values) { pairedValues = values; }
    public void setYParameterId(int a0) {}
    public void setXParameterId(int a0) {}
}
